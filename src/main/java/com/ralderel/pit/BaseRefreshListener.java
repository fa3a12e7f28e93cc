/*
 * Pull-to-refresh listener that stamps the last-updated label with the current time and starts a
 * new BaseLoadTask to reload the activity's data.
 */
package com.ralderel.pit;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.settings.DateUtil;

import java.util.Date;

final class BaseRefreshListener
    implements PullToRefreshBase.OnRefreshListener
{
    final BaseActivity activity;

    BaseRefreshListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase pulltorefreshbase)
    {
        // The label is a fixed prefix followed by the current time formatted as MM-dd HH:mm:ss.
        String s = (new StringBuilder("\u66F4\u65B0\u4E8E:")).append(DateUtil.format(new Date(), "MM-dd HH:mm:ss")).toString();
        pulltorefreshbase.getLoadingLayoutProxy().setLastUpdatedLabel(s);
        (new BaseLoadTask(activity)).execute(new Void[0]);
    }
}
