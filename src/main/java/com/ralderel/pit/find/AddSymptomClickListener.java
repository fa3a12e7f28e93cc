package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * “添加”：回到智能诊断选择更多症状
 */
final class AddSymptomClickListener implements View.OnClickListener {

	final SmartSymptomExistActivity activity;

	AddSymptomClickListener(SmartSymptomExistActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SmartDiseaseActivity.class);
		// Returns to the diagnosis screen already in the task, closing the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
