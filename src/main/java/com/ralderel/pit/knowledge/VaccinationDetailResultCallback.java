package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class VaccinationDetailResultCallback implements ResultCallback {

	/**
	 * 所属Activity实例
	 */
	final VaccinationDetailActivity activity;

	/**
	 * 构造函数，需要传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationDetailResultCallback(VaccinationDetailActivity act) {
		activity = act;
	}

	/**
	 * action becomes msg.what. The handler treats 20 as the detail result and 2 as an error.
	 */
	@Override
	public final void onResult(int action, ServerResponse res) {
		activity.handler.obtainMessage(action, res).sendToTarget();
	}

}
