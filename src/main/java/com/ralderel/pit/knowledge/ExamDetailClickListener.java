/*
 * Click handler that delegates to the exam detail activity's goBack.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

final class ExamDetailClickListener implements View.OnClickListener {

	final ExamDetailActivity activity;

	ExamDetailClickListener(ExamDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.goBack();

	}
}
