/*
 * Posts a load error to the activity's handler as a what 2 message carrying the exception, and
 * drops the action.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.util.ErrorCallback;

final class SymptomIntroduceErrorCallback implements ErrorCallback {

	/**
	 * 所属Activity实例
	 */
	final SymptomIntroduceActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	SymptomIntroduceErrorCallback(SymptomIntroduceActivity act){
		activity = act;
	}
	
	@Override
	public final void onError(int action, Exception err) {
		activity.handler.obtainMessage(2, err).sendToTarget();
	}

}
