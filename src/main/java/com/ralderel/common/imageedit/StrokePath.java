package com.ralderel.common.imageedit;

import android.graphics.Path;

/** One drawn stroke of GraffitiViewExt: its path, and the width and colour used to paint it. */
final class StrokePath {
    final GraffitiViewExt owner;
    Path path;
    float width;
    int color;

    StrokePath(GraffitiViewExt owner, Path path, float width, int color) {
        this.owner = owner;
        this.path = path;
        this.width = width;
        this.color = color;
    }
}
