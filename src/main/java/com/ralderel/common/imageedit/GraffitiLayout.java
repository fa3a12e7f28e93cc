/*
 * A RelativeLayout that calls one registered callback after each layout pass, once its children
 * are positioned; with no callback set it acts as a plain RelativeLayout.
 */
package com.ralderel.common.imageedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GraffitiLayout extends RelativeLayout {

    private LayoutCallback callback;

    public GraffitiLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setCallback(LayoutCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (callback != null) {
            callback.onLayoutDone();
        }
    }
}
