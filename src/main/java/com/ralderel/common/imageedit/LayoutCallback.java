package com.ralderel.common.imageedit;

/** Told by GraffitiLayout after each layout pass. */
public interface LayoutCallback {
    void onLayoutDone();
}
