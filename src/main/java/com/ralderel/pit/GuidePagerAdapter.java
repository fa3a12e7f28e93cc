/*
 * Pager adapter that serves the guide activity's prebuilt page views from its pages list, adding
 * them to the container and removing them by position.
 */
package com.ralderel.pit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePagerAdapter extends PagerAdapter
{
	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity guideactivity)
	{
		super();
		activity = guideactivity;
	}

	@Override
	public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
	{
		viewgroup.removeView((View)activity.pages.get(i));
	}

	@Override
	public final int getCount()
	{
		return activity.pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int i)
	{
		View view = (View)activity.pages.get(i);
		// The page is inserted at index 0 of the container.
		viewgroup.addView(view, 0);
		return activity.pages.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj)
	{
		// Each page's key is the view itself, so comparing identity matches a page to its key.
		return view == obj;
	}
}
