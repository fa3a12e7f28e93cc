/*
 * One listener for three toolbar buttons, told apart by identity: login calls openAccount, back
 * exits the app, OK switches hospital; any other view is ignored.
 */
package com.ralderel.pit;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {

	final HospMainActivity activity;

	ToolbarClickListener(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view == activity.loginButton) {
			HospMainActivity.openAccount(activity);
		} else if (view == activity.backButton) {
			activity.exitApp();
		} else if (view == activity.okButton) {
			HospMainActivity.switchHospital(activity);
		}
	}
}
