/*
 * Holds one stroke: its Path, the width and colour used to paint it, and the GraffitiView passed
 * in; all are mutable fields.
 */
package com.ralderel.common.view;

import android.graphics.Path;

final class GraffitiStroke {
    final GraffitiView owner;
    /**
     * 笔划的线条
     */
    public Path path;
    /**
     * 线条宽度
     */
    public float width;
    /**
     * 线条的颜色
     */
    public int color;

    public GraffitiStroke(GraffitiView view, Path path, float width,
                          int color) {
        this.owner = view;
        this.path = path;
        this.width = width;
        this.color = color;
    }
}
