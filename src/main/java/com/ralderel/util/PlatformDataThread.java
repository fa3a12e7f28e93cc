/*
 * Runs one platform-server call on its own thread and reports to the given callbacks, which are
 * invoked on this worker thread rather than the UI thread.
 */
package com.ralderel.util;

import com.ralderel.core.message.ServerResponse;

public final class PlatformDataThread extends Thread {
	final DataLoader thisLoader;
	private String data;
	private ErrorCallback errorCallback;
	private ResultCallback callback;
	private String name;
	private int requestId;

	public PlatformDataThread(DataLoader loader,
			int requestId, String name, String data,
			ResultCallback callback, ErrorCallback errorCallback) {
		thisLoader = loader;
		this.data = data;
		this.name = name;
		this.requestId = requestId;
		this.callback = callback;
		this.errorCallback = errorCallback;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response = thisLoader.appGlobal
					.getAccountManager().callPlatform(name, data);
			// The response is passed on whatever its status. An exception thrown by onResult is
			// also caught and sent to errorCallback, and null callbacks are skipped.
			if (this.callback != null)
				this.callback.onResult(this.requestId, response);
		} catch (Exception e) {
			// A message-less exception is replaced with a fixed text, so onError receives a
			// non-null message.
			if (this.errorCallback != null)
				this.errorCallback
						.onError(
								this.requestId,
								new Exception((e.getMessage() == null) ? "Load Platform Data's Error!"
										: e.getMessage()));
		}
	}
}
