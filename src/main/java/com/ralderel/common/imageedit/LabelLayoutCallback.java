package com.ralderel.common.imageedit;

/** Puts the text labels back at their own bounds after each layout pass. */
final class LabelLayoutCallback implements LayoutCallback {
    final ImageEditActivity activity;

    LabelLayoutCallback(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutDone() {
        activity.layoutLabels();
    }
}
