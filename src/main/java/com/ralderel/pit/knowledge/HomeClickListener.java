/*
 * Reusable click handler that returns any activity to the hospital main screen, clearing
 * activities stacked above an existing instance; unlike the first-aid variant it sets no
 * transition.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

public final class HomeClickListener implements View.OnClickListener {
	final Activity activity;

	public HomeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
	}

}
