/*
 * Turns request errors into message code 2 on the activity's handler, carrying the exception; the
 * error code argument is ignored.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.util.ErrorCallback;

final class DrugDetailErrorListener implements ErrorCallback {
	final DrugDetailActivity activity;
	
	DrugDetailErrorListener(DrugDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onError(int what, Exception error) 
	{
		this.activity.handler.obtainMessage(2, error).sendToTarget();
	}

}
