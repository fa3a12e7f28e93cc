/*
 * Reload button handler that passes every click to the activity's reloadOrOpenAllReports.
 */
package com.ralderel.pit.mine;

import android.view.View;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailReloadClickListener </p>
 * <p>Description: 重新加载数据</p>
 *
 */
final class PersonDetailReloadClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailReloadClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View arg0) {
		this.activity.reloadOrOpenAllReports();
	}
}
