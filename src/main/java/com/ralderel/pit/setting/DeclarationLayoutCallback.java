/*
 * Builds the declaration screen in code instead of from a layout: a white TextView holding the
 * declaration string, wrapped in a ScrollView whose scroll bar and fading edge are turned off.
 */
package com.ralderel.pit.setting;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class DeclarationLayoutCallback implements ContentViewCallback {
    final DeclarationActivity activity;

    DeclarationLayoutCallback(DeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        ScrollView sc = new ScrollView(activity);
        TextView tv = new TextView(activity);
        // getDimensionPixelSize already returns pixels, so the unit is set to PX to keep the size
        // from being scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.pub_itemtext));
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(R.string.declaration);

        sc.addView(tv);
        sc.setVerticalScrollBarEnabled(false);
        sc.setVerticalFadingEdgeEnabled(false);

        activity.setContentView(sc);
    }
}
