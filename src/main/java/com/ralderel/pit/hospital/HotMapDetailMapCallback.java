/*
 * Receives two strings for the map and always hides the activity's loading indicator. It passes
 * both strings to hotView.loadImage only when areaType equals "Map".
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.StringPairCallback;

final class HotMapDetailMapCallback implements StringPairCallback {

    final HotMapDetailActivity activity;
    HotMapDetailMapCallback(HotMapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onValues(String s, String s1)
    {
        HotMapDetailActivity.hideLoading(this.activity);
        // The constant is on the left of equals, so a null areaType counts as not "Map" and does
        // not throw.
        if("Map".equals(this.activity.areaType))
            this.activity.hotView.loadImage(s, s1);
    }
}
