/*
 * Forwards a server result to the activity's handler, with the action as what and the response as
 * obj.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class FirstAidDetailCallback implements ResultCallback {

	/**
	 * 所属Activity实例
	 */
	final FirstAidDetailActivity activity;
	
	/**
	 * 构造函数，传入所属Activity实例
	 * @param act
	 */
	FirstAidDetailCallback(FirstAidDetailActivity act){
		activity = act;
	}
	
	@Override
	public final void onResult(int action, ServerResponse res) {
		// sendToTarget queues the message, so the response is processed on the handler's thread
		// rather than the caller's.
		activity.handler.obtainMessage(action, res).sendToTarget();
	}

}
