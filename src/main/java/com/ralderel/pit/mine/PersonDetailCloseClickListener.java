/*
 * Close button handler for the detail page; it ends the page with finish(), which returns to the
 * activity below it in the task.
 */
package com.ralderel.pit.mine;

import android.view.View;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailCloseClickListener </p>
 * <p>Description: 关闭页面</p>
 *
 */
final class PersonDetailCloseClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailCloseClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
