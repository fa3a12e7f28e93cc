/*
 * Posts a load error to the activity's handler as what 2, with the failed action in arg1 and the
 * exception as obj.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.util.ErrorCallback;

final class VaccinationDetailErrorCallback implements ErrorCallback {

	/**
	 * 宿主Activity实例
	 */
	final VaccinationDetailActivity activity;

	/**
	 * 构造函数，需要传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationDetailErrorCallback(VaccinationDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onError(int action, Exception err) {
		activity.handler.obtainMessage(2, action, 0, err).sendToTarget();
	}

}
