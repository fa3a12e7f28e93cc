package com.ralderel.common.imageedit;

import android.view.View;

/** Text tool: adds a text label to type into. */
final class BlankPaintClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    BlankPaintClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addTextLabel();
    }
}
