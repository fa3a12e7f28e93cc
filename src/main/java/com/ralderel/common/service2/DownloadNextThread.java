/*
 * Fetches the next part of a paged reply on its own thread while the current package is still
 * being applied, and posts it to the owner's handler as message 8.
 */
package com.ralderel.common.service2;

import android.os.Message;
import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class DownloadNextThread extends TaskThread {
	final BaseSyncData owner;

	DownloadNextThread(BaseSyncData owner, String taskName, int arg1, int arg2,
			Object payload) {
		super(taskName, arg1, arg2, payload);
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			Log.d(owner.logTag, "start down next " + arg1);
			ServerResponse response;
			// taskName holds the next request number, and arg2 1 selects the platform. arg1 is
			// passed on unchanged, so the part carries the package number of the package that
			// asked for it.
			if(this.arg2 == 1) {
				response = owner.global.getServerConfig().fetchNextPartPlatform(
						taskName);
			}
			else {
				response = owner.global.getServerConfig().fetchNextPartTenant(
						taskName);
			}
			response.params = payload;
			response.actionType = this.arg2;
			Log.d(owner.logTag, "end down next " + arg1);
			Message msg = owner.handler.obtainMessage(
					8, arg1, this.arg2, response);
			owner.handler.sendMessage(msg);
		} catch (Exception ex) {
			// On an exception only a log line is written, and nothing is posted to the queue.
			Log.e(owner.global.getAppCode(), "loadNextData "
					+ ex.getMessage());
		}
	}
}
