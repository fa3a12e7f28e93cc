/*
 * On click, opens the added-symptoms screen from the smart-disease screen;
 * overridePendingTransition follows startActivity so the slide applies to that launch.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * “已添”：打开已添加症状界面
 */
final class ExistSymptomClickListener implements View.OnClickListener {

	final SmartDiseaseActivity activity;

	ExistSymptomClickListener(SmartDiseaseActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, SmartSymptomExistActivity.class));
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
