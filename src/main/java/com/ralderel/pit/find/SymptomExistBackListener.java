/*
 * Forwards a back-button click to the added-symptoms screen's goBack.
 */
package com.ralderel.pit.find;

import android.view.View;

final class SymptomExistBackListener implements View.OnClickListener {

	final SmartSymptomExistActivity activity;

	SymptomExistBackListener(SmartSymptomExistActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.goBack();
	}
}
