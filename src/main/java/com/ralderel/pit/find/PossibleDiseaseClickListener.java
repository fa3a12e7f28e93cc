/*
 * Forwards a click to the static showPossibleDiseases, passing the added-symptoms screen given at
 * construction.
 */
package com.ralderel.pit.find;

import android.view.View;

final class PossibleDiseaseClickListener implements View.OnClickListener {

	final SmartSymptomExistActivity activity;

	PossibleDiseaseClickListener(SmartSymptomExistActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		SmartSymptomExistActivity.showPossibleDiseases(activity);
	}
}
