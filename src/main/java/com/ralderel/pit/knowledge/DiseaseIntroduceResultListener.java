/*
 * Relays each server response to the activity's handler, reusing the request type as the message
 * code, so the response is handled through the handler's message queue rather than inside the
 * callback.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class DiseaseIntroduceResultListener implements ResultCallback{

	final DiseaseIntroduceActivity activity;
	
	DiseaseIntroduceResultListener(DiseaseIntroduceActivity dIA){
		this.activity = dIA;
	}
	
	@Override
	public final void onResult(int requestType, ServerResponse response) {
		this.activity.handler.obtainMessage(requestType, response).sendToTarget();
	}

}
