/*
 * Forwards the click to graffitiView.clear(); it keeps no state beyond the activity it was built
 * with.
 */
package com.ralderel.common.imageedit;

import android.view.View;

/** Clears every stroke. */
final class RefreshPaintClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    RefreshPaintClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.graffitiView.clear();
    }
}
