/*
 * Click listener for tab headers. It finds the tab index from the view's tag string and, if that
 * index differs from currentIndex, switches the pager page and highlights the tab.
 */
package com.ralderel.pit;

import android.view.View;

final class TopTabSelectListener
    implements android.view.View.OnClickListener
{
    final TopTabHostActivity activity;

    TopTabSelectListener(TopTabHostActivity toptabhostactivity)
    {
        activity = toptabhostactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view's tag must be non-null, since toString is called on it.
        int i = activity.indexOfTab(view.getTag().toString());
        if(activity.currentIndex != i)
        {
            activity.viewPager.setCurrentItem(i);
            activity.highlightTab(i);
        }
    }
}
