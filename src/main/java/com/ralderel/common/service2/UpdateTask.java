/*
 * Runs one server response through its owner in three steps: the message shows before work starts,
 * updateItem runs off the main thread, then processQueue resumes the queue on the main thread.
 */
package com.ralderel.common.service2;

import android.os.AsyncTask;

import com.ralderel.core.message.ServerResponse;

/**
 * 在后台更新一包数据，完成后在主线程继续处理队列
 */
final class UpdateTask extends AsyncTask<ServerResponse, Void, Object> {
	final BaseSyncData owner;
	private final String message;

	UpdateTask(BaseSyncData owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	protected final void onPreExecute() {
		owner.showUpdateMessage(message);
	}

	@Override
	protected final Object doInBackground(ServerResponse... params) {
		owner.updateItem(params[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.processQueue();
	}
}
