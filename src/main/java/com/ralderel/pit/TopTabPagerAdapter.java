/*
 * Pager adapter that shows one view for each entry in the host's tabs list, fetched by position
 * through getTabView.
 */
package com.ralderel.pit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class TopTabPagerAdapter extends PagerAdapter
{
	final TopTabHostActivity activity;

	TopTabPagerAdapter(TopTabHostActivity toptabhostactivity)
	{
		super();
		activity = toptabhostactivity;
	}

	@Override
	public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
	{
		View view = TopTabHostActivity.getTabView(activity, i);
		// A null view is neither added nor removed, and instantiateItem then returns null as the
		// page key.
		if(view != null)
			viewgroup.removeView(view);
	}

	@Override
	public final int getCount()
	{
		return activity.tabs.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int i)
	{
		View view = TopTabHostActivity.getTabView(activity, i);
		if(view != null)
			viewgroup.addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj)
	{
		// Pages are keyed by the view itself, so identity comparison is enough.
		return view == obj;
	}
}
