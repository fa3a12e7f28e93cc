/*
 * Click handler that opens DiseRCDoctorActivity, passing the disease name rather than the code as
 * the "Key" extra, then runs the owning activity's slide transition after the start.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

final class DiseaseIntroduceDoctorClickListener implements View.OnClickListener {
	final DiseaseIntroduceActivity activity;

	DiseaseIntroduceDoctorClickListener(DiseaseIntroduceActivity dIA) {
		this.activity = dIA;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, DiseRCDoctorActivity.class);
		intent.putExtra("Key", activity.diseaseName);
		this.activity.startActivity(intent);
		this.activity.slideBackTransition();
		
	}
	
}
