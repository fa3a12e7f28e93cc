/*
 * Receives the date confirmed in the booking date picker. A date outside the activity's range
 * brings up a dialog with the range text; an accepted date is stored on the activity and applied.
 */
package com.ralderel.pit.register;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ralderel.common.ui.ToastUtil;

final class BookExpDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final BookExpActivity activity;
	
	BookExpDateSetListener(BookExpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		if (BookExpActivity.isDateOutOfRange(this.activity, year, month, day)) {
			ToastUtil.buildDialog(this.activity, BookExpActivity.getBookRangeText()).show();
		} else {
			// The fields are written before applySelectedDate, which receives only the activity;
			// month keeps DatePicker's zero-based value.
			this.activity.selectedYear = year;
			this.activity.selectedMonth = month;
			this.activity.selectedDay = day;
			BookExpActivity.applySelectedDate(this.activity);
		}		
	}
}
