/*
 * Opens the department detail screen from a doctor's page. It passes the doctor's department code
 * and name as DeptCode and Name, the keys DeptDetailActivity reads, and plays the right-to-left
 * slide.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * DoctorDetailClickListener. DoctorDetailActivity-科室按钮点选事件
 */
final class DoctorDetailClickListener implements View.OnClickListener {
	final DoctorDetailActivity activity;

	DoctorDetailClickListener(DoctorDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("DeptCode", activity.deptCode);
		bundle.putString("Name", activity.deptName);

		intent.putExtras(bundle);
		intent.setClass(activity, DeptDetailActivity.class);
		activity.startActivity(intent);
		
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
