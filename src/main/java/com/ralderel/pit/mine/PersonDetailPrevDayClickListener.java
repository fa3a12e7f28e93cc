package com.ralderel.pit.mine;

import android.view.View;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailPrevDayClickListener </p>
 * <p>Description: 日期向前移一天</p>
 *
 */
final class PersonDetailPrevDayClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailPrevDayClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View arg0) {
		// Offset -1 moves the date back one day; changeDate is shared with the next-day button.
		this.activity.changeDate(-1);
	}
}
