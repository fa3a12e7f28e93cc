/*
 * Opens the doctor list for the current department. It builds extras from the detail activity's
 * deptCode and deptName, with type DoctorList and module MJ, starts the generic DataListActivity
 * and slides the new screen in from the right.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.pit.mine.DataListActivity;
import com.ralderel.pitjz1y.R;

/**
 * DeptDetailClickListener. 科室明细跳出到医生列表事件
 */
final class DeptDetailClickListener implements View.OnClickListener {
	final DeptDetailActivity activity;

	DeptDetailClickListener(DeptDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("Code", activity.deptCode);
		bundle.putString("Type", "DoctorList");
		bundle.putString("Module", "MJ");
		// The title wraps the department name in 【】 brackets; for example, 内科 becomes 【内科】医生列表.
		bundle.putString("Title", "【" + activity.deptName + "】医生列表");
		intent.putExtras(bundle);
		intent.setClass(this.activity, DataListActivity.class);
		activity.startActivity(intent);
		
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
