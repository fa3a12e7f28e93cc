package com.ralderel.common.imageedit;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.ralderel.common.ViewIds;

/** A text label being typed over the picture: an input box the user can move in hand mode. */
final class EditableLabel implements TextLabel {
    final ImageEditActivity activity;
    /** The inflated label, laid out at bounds. */
    final View labelView;
    /** The view removed from the canvas when the texts are committed. */
    final View container;
    /** Where the label is laid out in the canvas. */
    final Rect bounds;
    final EditText input;
    private int originX;
    private int originY;

    EditableLabel(ImageEditActivity activity, View labelView) {
        this.activity = activity;
        this.labelView = labelView;
        this.container = labelView;
        this.bounds = new Rect(0, 0, activity.screenWidth, activity.screenHeight);
        this.input = (EditText) labelView.findViewById(ViewIds.label_text);
    }

    /** The label being typed into is the one a drag in hand mode moves. */
    boolean isActive() {
        return input.hasFocus();
    }

    @Override
    public String getText() {
        return input.getText().toString();
    }

    @Override
    public float getTextSize() {
        return input.getTextSize();
    }

    @Override
    public int getTextColor() {
        return input.getCurrentTextColor();
    }

    @Override
    public Rect getTextBounds() {
        int left = bounds.left + input.getLeft() + input.getTotalPaddingLeft() - originX;
        int top = bounds.top + input.getTop() + input.getBaseline() - originY;
        int width = Math.max(input.getWidth() - input.getTotalPaddingLeft() - input.getTotalPaddingRight(), 1);
        return new Rect(left, top, left + width, top + input.getLineHeight());
    }

    @Override
    public Rect getPosition() {
        return getTextBounds();
    }

    @Override
    public void offset(int dx, int dy) {
        originX = dx;
        originY = dy;
    }
}
