/*
 * Goes home to HospMainActivity with FLAG_ACTIVITY_CLEAR_TOP, closing whatever sits above an
 * existing instance in the task, and plays the left-in, right-out slide so the move reads as going
 * back.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;

final class ExamDetailHomeClickListener implements View.OnClickListener {
	final ExamDetailActivity activity;

	ExamDetailHomeClickListener(ExamDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

}
