/*
 * Forwards request errors to the activity's handler as message code 2 with the exception attached,
 * ignoring the category argument.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.util.ErrorCallback;

final class DiseaseIntroduceErrorListener implements ErrorCallback{

	final DiseaseIntroduceActivity activity;
	
	DiseaseIntroduceErrorListener(DiseaseIntroduceActivity dIA){
		this.activity = dIA;
	}

	@Override
	public final void onError(int category, Exception exception) {
		this.activity.handler.obtainMessage(2, exception).sendToTarget();

	}

}
