/*
 * Receives a request's id and the server response; TenantDataThread and PlatformDataThread call it
 * on their worker threads.
 */
package com.ralderel.util;

import com.ralderel.core.message.ServerResponse;

public abstract interface ResultCallback {
	public abstract void onResult(int requestId,
			ServerResponse serverResponse);
}
