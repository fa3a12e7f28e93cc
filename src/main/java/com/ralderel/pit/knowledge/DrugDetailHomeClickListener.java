/*
 * Returns to HospMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an
 * existing HospMainActivity in the task instead of stacking a new one, then plays the left-in,
 * right-out slide.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;

final class DrugDetailHomeClickListener implements View.OnClickListener{
	final DrugDetailActivity activity;
	DrugDetailHomeClickListener(DrugDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) 
	{
		Intent intent = new Intent(this.activity,HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

}
