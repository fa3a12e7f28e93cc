/*
 * The more button opens the settings screen as a new activity on top of the hospital main screen,
 * which stays in place.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.setting.SettingActivity;

final class MoreClickListener implements View.OnClickListener {
	final HospMainActivity activity;

	MoreClickListener(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}
}
