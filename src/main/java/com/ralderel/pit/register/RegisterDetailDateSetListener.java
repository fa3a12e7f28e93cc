/*
 * Receives the date picked for another booking. If the activity accepts the date, it opens the
 * department or doctor detail page on tab index 1 with that date as the start date.
 */
package com.ralderel.pit.register;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.doctor.DeptDetailActivity;
import com.ralderel.pit.doctor.DoctorDetailActivity;

final class RegisterDetailDateSetListener implements DatePickerDialog.OnDateSetListener {
	final RegisterDetailActivity	activity;

	RegisterDetailDateSetListener(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// An out-of-range date only shows the allowed range and opens nothing.
		if (RegisterDetailActivity.isDateOutOfRange(this.activity, year, monthOfYear, dayOfMonth)) {
			ToastUtil.makeErrorToast(this.activity, RegisterDetailActivity.getBookRangeText()).show();
			return;
		}

		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putString("DeptCode", this.activity.deptCode);
		args.putString("DoctorCode", this.activity.doctorCode);
		args.putString("Name", this.activity.deptName);
		args.putString("StartDate", RegisterDetailActivity.formatDate(year, monthOfYear, dayOfMonth));
		args.putInt("TabIndex", 1);
		if (this.activity.bookType.startsWith("1")) {// 类型以1开头时跳转到医生详情页面
			args.putString("DeptName", this.activity.deptName);
			args.putString("Name", this.activity.desc);
		}
		intent.putExtras(args);
		// The same prefix test picks the target. A type starting with "1" opens the doctor page,
		// with the department name and the description as Name; any other type opens the
		// department page, with the department name as Name.
		intent.setClass(this.activity, this.activity.bookType.startsWith("1") ? DoctorDetailActivity.class : DeptDetailActivity.class);
		this.activity.startActivity(intent);
	}
}
