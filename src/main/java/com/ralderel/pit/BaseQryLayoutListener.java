/*
 * One-shot layout listener that measures the tags panel and handle after layout, stores their
 * height difference, fixes the panel height and then triggers a reload.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.RelativeLayout;

final class BaseQryLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    final BaseQryActivity activity;

    BaseQryLayoutListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onGlobalLayout()
    {
        // Removed first so later layout passes don't repeat the work.
        activity.tagsPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int i = activity.tagHandle.getHeight();
        int j = activity.tagsPanel.getHeight();
        // Example: a 300 px panel with a 40 px handle stores 260 as the panel's tag.
        activity.tagsPanel.setTag(Integer.valueOf(j - i));
        activity.tagsPanel.setLayoutParams(new RelativeLayout.LayoutParams(-1, j));
        activity.reload((View)null);
    }
}
