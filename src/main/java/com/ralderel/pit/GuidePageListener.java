/*
 * Page change listener for the guide pager that passes each newly selected page index to
 * GuideActivity.selectPage; the scroll callbacks do nothing.
 */
package com.ralderel.pit;

final class GuidePageListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final GuideActivity activity;

    GuidePageListener(GuideActivity guideactivity)
    {
        activity = guideactivity;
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
        GuideActivity.selectPage(activity, i);
    }
}
