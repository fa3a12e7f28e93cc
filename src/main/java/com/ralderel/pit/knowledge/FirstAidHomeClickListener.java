/*
 * Returns from first-aid detail to the hospital main screen with a slide-from-left transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;

final class FirstAidHomeClickListener implements View.OnClickListener {
	final FirstAidDetailActivity activity;

	FirstAidHomeClickListener(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, HospMainActivity.class);
		// CLEAR_TOP brings an existing HospMainActivity in the task forward and finishes the
		// activities above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

}
