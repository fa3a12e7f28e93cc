/*
 * Back button of the detail screen: finishing the activity returns to the screen below it in the
 * task.
 */
package com.ralderel.pit;

import android.view.View;

final class DetailBackClickListener implements View.OnClickListener {

	final TechDetailActivity activity;

	DetailBackClickListener(TechDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
