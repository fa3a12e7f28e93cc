/*
 * Content-view callback that sets the host's layout to toptabhost, resolved by name through
 * ThemeResources.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class TopTabLayoutCallback
    implements ContentViewCallback
{
    final TopTabHostActivity activity;

    TopTabLayoutCallback(TopTabHostActivity toptabhostactivity)
    {
        activity = toptabhostactivity;
    }

    @Override
    public final void onContentViewReady()
    {
        activity.setContentView(ThemeResources.getLayoutId(activity, "toptabhost"));
    }
}
