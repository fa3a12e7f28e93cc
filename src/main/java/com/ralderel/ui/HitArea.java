/*
 * Builds a closed Path from a flat x,y coordinate array and tests whether a point lies inside it;
 * XmlNode.getHitArea creates one from its parsed numbers. Exactly four values mark the shape as a
 * rectangle, which is tested against the path's bounds. Any other shape is turned into a Region
 * clipped to those bounds and tested at integer coordinates. For example, {0,0,10,10} gives bounds
 * 0..10, so the point (5,5) is inside.
 */
package com.ralderel.ui;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Picture's coordinates parser.
 */
public final class HitArea {
    final XmlNode owner;
    private Path path;
    private boolean rect;

    private HitArea(XmlNode node, int[] points) {
        owner = node;
        path = new Path();
        int length = points.length;
        rect = (length == 4);
        // Each pass reads two values, via i++ inside the call plus the loop's ++i, so points must
        // hold an even count. The first pair starts the path and later pairs add line segments.
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                path.moveTo(points[i++], points[i]);
            } else {
                path.lineTo(points[i++], points[i]);
            }
        }
        path.close();
    }

    HitArea(XmlNode node, int[] points, byte var) {
        this(node, points);
    }


    /**
     * The caller's RectF is cleared and overwritten with the path bounds, so it serves only as
     * scratch space. The non-rectangle test truncates x and y to int.
     */
    public final boolean contains(RectF rect, float x, float y) {
        boolean flag = false;
        if (path != null) {
            rect.setEmpty();
            path.computeBounds(rect, true);
            if (this.rect) {
                flag = rect.contains(x, y);
            } else {
                Region region = new Region();
                region.setPath(path, region);
                region.setPath(path, new Region((int) rect.left,
                        (int) rect.top, (int) rect.right, (int) rect.bottom));
                flag = region.contains((int) x, (int) y);
            }
        }
        return flag;
    }

}
