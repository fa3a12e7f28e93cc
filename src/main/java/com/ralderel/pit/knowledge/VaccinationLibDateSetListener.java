package com.ralderel.pit.knowledge;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日期选择器日期设置监听
 *
 */
final class VaccinationLibDateSetListener implements DatePickerDialog.OnDateSetListener {

	/**
	 * 所属Activity实例
	 */
	final VaccinationLibDateActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	VaccinationLibDateSetListener(VaccinationLibDateActivity act){
		activity = act;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		/*
		 * month index start from 0
		 * */
		activity.year = year;
		// DatePicker months are 0-based, so March arrives and is stored as 2. The text is updated
		// and the list reloaded only after all three fields are set.
		activity.month = monthOfYear;
		activity.day = dayOfMonth;
		VaccinationLibDateActivity.reloadForDate(activity);
	}

}
