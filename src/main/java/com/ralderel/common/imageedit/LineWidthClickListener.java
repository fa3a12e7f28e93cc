/*
 * Opens a width dialog seeded with the current stroke width. It also serves as the dialog's
 * listener, so each width the seek bar reports is applied to the pen at once.
 */
package com.ralderel.common.imageedit;

import android.view.View;

/** Opens the pen-width dialog; the width picked there becomes the pen's. */
final class LineWidthClickListener implements View.OnClickListener, PaintWidthListener {
    final ImageEditActivity activity;

    LineWidthClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast drops any fraction of the stroke width, so 4.7 starts the dialog at 4. The
        // dialog is kept in activity.pendingTask.
        activity.pendingTask = new PaintWidthDialog(activity, 30, (int) activity.graffitiView.getStrokeWidth(), "画笔粗细", this);
        activity.pendingTask.show();
    }

    @Override
    public void onWidthChanged(int width) {
        activity.graffitiView.setStrokeWidth(width);
    }
}
