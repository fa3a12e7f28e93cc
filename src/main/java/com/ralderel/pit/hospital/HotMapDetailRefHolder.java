/*
 * Holds a reference to HotMapDetailActivity as a MapLoadListener and defines no methods of its
 * own.
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.MapLoadListener;

final class HotMapDetailRefHolder implements MapLoadListener {

    final HotMapDetailActivity activity;

    HotMapDetailRefHolder(HotMapDetailActivity activity)
    {
        this.activity = activity;
    }
}
