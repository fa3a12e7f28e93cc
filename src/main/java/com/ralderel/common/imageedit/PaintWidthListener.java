package com.ralderel.common.imageedit;

/** Told the pen width chosen in PaintWidthDialog. */
public interface PaintWidthListener {
    void onWidthChanged(int width);
}
