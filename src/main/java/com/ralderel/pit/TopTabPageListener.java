/*
 * Page change listener that moves the top-tab indicator to each newly selected page; the scroll
 * callbacks are empty.
 */
package com.ralderel.pit;

final class TopTabPageListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final TopTabHostActivity activity;

    TopTabPageListener(TopTabHostActivity toptabhostactivity)
    {
        activity = toptabhostactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        activity.moveIndicator(i);
    }
}
