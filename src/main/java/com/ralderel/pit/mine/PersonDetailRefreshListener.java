/*
 * Pull-to-refresh handler for the detail page. It stamps the refresh header's last-updated label
 * with the current time and starts a background load.
 */
package com.ralderel.pit.mine;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.settings.DateUtil;

import java.util.Date;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailRefreshListener </p>
 * <p>Description: 下拉刷新, 更新时间标签后重新加载数据</p>
 *
 */
final class PersonDetailRefreshListener implements PullToRefreshBase.OnRefreshListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailRefreshListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener#onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
	 */
	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		// For example, this gives "更新于:03-07 14:05:09", using the month, day and 24-hour time.
		String dateText = "更新于:" + DateUtil.format(new Date(), "MM-dd HH:mm:ss");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dateText);
		// A new task is built for each refresh because an AsyncTask instance can run only once;
		// its result goes to the activity's onDataLoaded.
		new PersonDetailLoadTask(activity).execute();
	}
}
