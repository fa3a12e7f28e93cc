/*
 * Date picker for choosing a new booking date. On each change it checks the date against the
 * activity's allowed range and enables or disables the positive button.
 */
package com.ralderel.pit.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.DatePicker;

final class RegisterDateDialog extends DatePickerDialog {
	final RegisterDetailActivity	activity;

	RegisterDateDialog(RegisterDetailActivity activity, Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.activity = activity;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int month, int day) {
		boolean booked = RegisterDetailActivity.isDateOutOfRange(this.activity, year, month, day);
		// -1 is the positive button. When the date is out of range, the button becomes
		// non-clickable with white text and the title shows the allowed range; otherwise it is
		// clickable with black text.
		Button button = getButton(-1);
		button.setText("预约");
		button.setClickable(!booked);
		button.setTextColor(booked ? Color.WHITE : Color.BLACK);
		setTitle("再次预约日期");
		if (booked) {
			setTitle(RegisterDetailActivity.getBookRangeText());
		}
	}
}
