/*
 * Date picker dialog that checks each date the user scrolls to against the booking activity's
 * allowed range. An out-of-range date makes the positive button unclickable with white text and
 * puts the range text in the title. An in-range date makes the button clickable again with black
 * text.
 */
package com.ralderel.pit.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.DatePicker;

final class BookExpDatePickerDialog extends DatePickerDialog {
	
	final BookExpActivity activity;

	BookExpDatePickerDialog(BookExpActivity activity, Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.activity = activity;
	}

	@Override
	public final void onDateChanged(DatePicker picker, int year, int month, int day) {
		if (BookExpActivity.isDateOutOfRange(this.activity, year, month, day)) {
			// BUTTON1 is the older constant for the positive button.
			Button positionButton = getButton(BUTTON1);
			positionButton.setClickable(false);
			positionButton.setTextColor(Color.WHITE);
	    	super.onDateChanged(picker, year, month, day);
	    	// This runs after super.onDateChanged, which may set the title itself, so the range
	    	// text is what stays shown.
	    	this.setTitle(BookExpActivity.getBookRangeText());
		} else {
			Button positionButton = getButton(BUTTON1);
			positionButton.setClickable(true);
			positionButton.setTextColor(Color.BLACK);
	    	super.onDateChanged(picker, year, month, day);			
		}
	}
}
