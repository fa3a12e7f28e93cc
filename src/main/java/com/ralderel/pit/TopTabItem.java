/*
 * Holds one top tab's title, tag and intent. Its constructor starts the intent through the host's
 * activityManager, using the title as the id, and keeps the decor view of the returned window as
 * the tab's content.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

public final class TopTabItem
{
    final TopTabHostActivity owner;
    private Intent intent;
    private String tag;
    private String title;
    private View view;

    public TopTabItem(TopTabHostActivity toptabhostactivity, String s, String s1, Intent intent1)
    {
        owner = toptabhostactivity;
        title = s;
        tag = s1;
        intent = intent1;
        // Building an item launches the embedded activity right away, before the tab is ever
        // shown.
        view = toptabhostactivity.activityManager.startActivity(s, intent1).getDecorView();
    }

    public final Intent getIntent()
    {
        return intent;
    }

    public final String getTag()
    {
        return tag;
    }

    public final String getTitle()
    {
        return title;
    }

    public final View getView()
    {
        return view;
    }
}
