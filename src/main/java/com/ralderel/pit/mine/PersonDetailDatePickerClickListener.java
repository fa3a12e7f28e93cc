/*
 * Opens a date range picker for the detail page, seeded with the date shown in the date label. The
 * picker reports back through PersonDetailDatePickerCallback, which holds this listener to reach
 * the activity.
 */
package com.ralderel.pit.mine;

import android.view.View;

import com.ralderel.common.view.DateRangePicker;
import com.ralderel.core.settings.DateUtil;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailDatePickerClickListener </p>
 * <p>Description: 弹出日期选择</p>
 *
 */
final class PersonDetailDatePickerClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailDatePickerClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		DateRangePicker dp = new DateRangePicker(this.activity, new PersonDetailDatePickerCallback(this));
		// The label text is parsed back into a date, so the label must stay in a format
		// DateUtil.parseDate reads.
		dp.showDatePicker(DateUtil.parseDate(activity.dateText.getText().toString()));
		dp.show();
	}
}
