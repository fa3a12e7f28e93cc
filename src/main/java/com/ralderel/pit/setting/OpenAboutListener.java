/*
 * Click listener for the settings screen's about panel. It starts AboutActivity and then calls
 * overridePendingTransition, which must come right after startActivity to set the animations for
 * that transition.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * 关于
 */
final class OpenAboutListener implements View.OnClickListener {

	final SettingActivity activity;

	OpenAboutListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();// 关于
		intent.setClass(activity, AboutActivity.class);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
