package com.ralderel.common.imageedit;

import android.view.View;

/** Hand tool: touches move the active text label instead of drawing. */
final class HandClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    HandClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.graffitiView.setEnabled(false);
    }
}
