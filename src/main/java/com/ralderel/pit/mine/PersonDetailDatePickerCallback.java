package com.ralderel.pit.mine;

import com.ralderel.common.view.DateRangePicker;
import com.ralderel.common.view.PickerListener;
import com.ralderel.core.settings.DateUtil;

import java.util.Date;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailDatePickerCallback </p>
 * <p>Description: 日期选择回调, 选中后重新加载数据</p>
 *
 */
final class PersonDetailDatePickerCallback implements PickerListener {

	/** 操作父对象 */
	final PersonDetailDatePickerClickListener clickListener;
	
	/**
	 * 构造函数
	 */
	PersonDetailDatePickerCallback(PersonDetailDatePickerClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.view.PickerListener#onCancel(com.ralderel.common.view.DateRangePicker)
	 */
	@Override
	public final void onCancel(DateRangePicker picker) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.view.PickerListener#onRangeSelected(com.ralderel.common.view.DateRangePicker, java.util.Date, java.util.Date)
	 */
	@Override
	public final void onRangeSelected(DateRangePicker picker, Date startDate, Date endDate) {
		// Only startDate is used and endDate is ignored. The date text is updated before the
		// reload runs.
		this.clickListener.activity.dateText.setText(DateUtil.formatDate(startDate));
		this.clickListener.activity.reloadOrOpenAllReports();
	}
}
