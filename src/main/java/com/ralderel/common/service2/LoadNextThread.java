/*
 * Fetches the next part of a paged reply after the previous package has been applied; processQueue
 * uses this thread when background download is off. taskName is the next request number, arg1 the
 * package number passed through, and arg2 1 for the platform. The result reaches the queue as
 * message 8, and an exception is only logged.
 */
package com.ralderel.common.service2;

import android.os.Message;
import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class LoadNextThread extends TaskThread {
	final BaseSyncData owner;

	LoadNextThread(BaseSyncData owner, String nextNo, int packageNo, int actionType, Object blockedWhereParams) {
		super(nextNo, packageNo, actionType, blockedWhereParams);
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response;
			if(arg2 == 1) { 
				response = owner.global.getServerConfig().fetchNextPartPlatform(
						taskName);
			}
			else {
				response = owner.global.getServerConfig().fetchNextPartTenant(
						taskName);
			}
			response.params = payload;
			response.actionType = arg2;
			Message msg = owner.handler.obtainMessage(
					8, arg1, arg2, response);
			owner.handler.sendMessage(msg);
		} catch (Exception ex) {
			Log.e(owner.global.getAppCode(), "loadNextData "
					+ ex.getMessage());
		}
	}
}
