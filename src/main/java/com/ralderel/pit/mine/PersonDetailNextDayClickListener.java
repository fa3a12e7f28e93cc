package com.ralderel.pit.mine;

import android.view.View;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailNextDayClickListener </p>
 * <p>Description: 日期向后移一天</p>
 *
 */
final class PersonDetailNextDayClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailNextDayClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View arg0) {
		// Offset +1 moves the date forward one day; changeDate is shared with the previous-day
		// button.
		this.activity.changeDate(1);
	}
}
