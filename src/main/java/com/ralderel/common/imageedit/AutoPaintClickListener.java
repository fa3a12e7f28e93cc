/*
 * Re-enables the graffiti view when the pen button is clicked; HandClickListener is the
 * counterpart that disables it.
 */
package com.ralderel.common.imageedit;

import android.view.View;

/** Pen tool: touches draw strokes. */
final class AutoPaintClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    AutoPaintClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.graffitiView.setEnabled(true);
    }
}
