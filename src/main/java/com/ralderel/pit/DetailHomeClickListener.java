/*
 * Home button of the detail screen: starts the hospital main screen with CLEAR_TOP, so if it is
 * already in the task every activity above it is finished.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

final class DetailHomeClickListener implements View.OnClickListener {
	final TechDetailActivity activity;
	
	DetailHomeClickListener(TechDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
