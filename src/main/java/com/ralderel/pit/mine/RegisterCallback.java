/*
 * Passes each request result from the registration screen to that activity's registerHandler, so
 * the handling runs on the handler's thread.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

/**
 * <p>Class: com.ralderel.pit.mine.RegisterCallback </p>
 * <p>Description: 请求结果转发给Handler处理</p>
 *
 */
final class RegisterCallback implements ResultCallback {
	
	final RegisterActivity activity;
	
	/**
	 * 构造函数
	 */
	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralderel.util.ResultCallback#onResult(int, com.ralderel.core.message.ServerResponse)
	 */
	@Override
	public final void onResult(int requestCode, ServerResponse data) {
		// requestCode becomes msg.what and the response becomes msg.obj; RegisterHandler compares
		// what with the activity's request ids.
		this.activity.registerHandler.obtainMessage(requestCode, data).sendToTarget();
	}
}
