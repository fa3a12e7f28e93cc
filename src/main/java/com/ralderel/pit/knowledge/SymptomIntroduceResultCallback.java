/*
 * Forwards a server result to the activity's handler, with the action as what and the response as
 * obj.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class SymptomIntroduceResultCallback implements ResultCallback {

	/**
	 * 所属Activity实例
	 */
	final SymptomIntroduceActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	SymptomIntroduceResultCallback(SymptomIntroduceActivity act){
		activity = act;
	}
	
	@Override
	public final void onResult(int action, ServerResponse res) {
		// sendToTarget queues the message, so the response is handled on the handler's thread.
		activity.handler.obtainMessage(action, res).sendToTarget();
	}

}
