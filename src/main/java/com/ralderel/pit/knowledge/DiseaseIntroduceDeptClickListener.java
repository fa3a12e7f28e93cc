/*
 * Click handler that opens DiseRCDeptActivity for the disease the owning activity shows, passing
 * its diseaseCode as the "Code" extra, then runs the activity's slide transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

final class DiseaseIntroduceDeptClickListener implements View.OnClickListener {
	final DiseaseIntroduceActivity activity;
	
	DiseaseIntroduceDeptClickListener(DiseaseIntroduceActivity dIA){
		this.activity = dIA;
		
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, DiseRCDeptActivity.class);
		intent.putExtra("Code", activity.diseaseCode);
		activity.startActivity(intent);
		activity.slideBackTransition();
		
	}
}
