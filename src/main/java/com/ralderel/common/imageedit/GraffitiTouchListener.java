/*
 * While drawing is off, each move shifts the focused label's bounds by the finger's travel since
 * the last event and asks the canvas to lay out again. When drawing is on, or no label is active,
 * it returns false and leaves the touch to the view.
 */
package com.ralderel.common.imageedit;

import android.view.MotionEvent;
import android.view.View;

/** While drawing is off (hand mode), a drag moves the active text label; otherwise the view draws. */
final class GraffitiTouchListener implements View.OnTouchListener {
    final ImageEditActivity activity;
    private float lastX;
    private float lastY;

    GraffitiTouchListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.graffitiView.isDrawingEnabled()) {
            return false;
        }
        EditableLabel label = activity.findActiveLabel();
        if (label == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            label.bounds.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
            activity.canvasLayout.requestLayout();
        }
        // The point is saved on every event, ACTION_DOWN included, so the first move measures from
        // where the touch began.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
