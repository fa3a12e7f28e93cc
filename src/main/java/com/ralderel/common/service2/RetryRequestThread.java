/*
 * Repeats a failed request away from the handler's thread and feeds the outcome back into the sync
 * queue.
 */
package com.ralderel.common.service2;

import android.os.Message;
import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

/**
 * 重试本次请求的下载数据的线程。
 *
 */
final class RetryRequestThread extends TaskThread {
	final RetryClickListener owner;
	

	RetryRequestThread(RetryClickListener owner, String nextNo, int packageNo,
			int actionType, Object params, Object extra) {
		super(nextNo, packageNo, actionType, params, extra);
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// extra carries the function name and taskName the request parameters, and arg2 1
			// selects the platform.
			String function = (String) extra;
			ServerResponse response;
			if(arg2 == 1) 
				response = owner.owner.global.getServerConfig().callPlatform(
						function, taskName);
			else
				response = owner.owner.global.getServerConfig().callTenant(
					function, taskName);

			// The package number, params and server type are restored so the queue treats the
			// reply like the original.
			response.packageNo = arg1;
			response.params = payload;
			response.actionType = arg2;

			Message msg = owner.owner.handler.obtainMessage(
					8, arg1, arg2, response);
			owner.owner.handler.sendMessage(msg);
			reset();
		} catch (Exception ex) {
			Log.e(owner.owner.global.getAppCode(), "try again request"
					+ ex.getMessage());
			// On an exception a null package is posted; recordResponse queues it and processQueue
			// reports it as a failure.
			owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(8, arg1, arg2, null));
		}
	}
}
