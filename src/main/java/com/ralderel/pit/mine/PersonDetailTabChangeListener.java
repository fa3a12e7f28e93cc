package com.ralderel.pit.mine;

import android.widget.TabHost;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailTabChangeListener </p>
 * <p>Description: 切换标签页</p>
 *
 */
final class PersonDetailTabChangeListener implements TabHost.OnTabChangeListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailTabChangeListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public final void onTabChanged(String tabId) {
		// The new tab id is recorded first; the tab then shows from its first page.
		this.activity.currentTab = tabId;
		this.activity.loadTabData();
	}
}
