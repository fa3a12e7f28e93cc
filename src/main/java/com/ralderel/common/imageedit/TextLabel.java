package com.ralderel.common.imageedit;

import android.graphics.Rect;

/** A text GraffitiViewExt draws over the picture. */
public interface TextLabel {
    String getText();

    float getTextSize();

    int getTextColor();

    /** The area the text wraps in; left/top is the first line's baseline start. */
    Rect getTextBounds();

    /** Where the first line starts (baseline). */
    Rect getPosition();

    /** Moves the label's origin to (dx, dy) of the view: the output image starts there. */
    void offset(int dx, int dy);
}
