/*
 * Counterpart of PlatformDataThread for the tenant server: runs one callTenant request on its own
 * thread and hands the response or the error to the callbacks on that thread.
 */
package com.ralderel.util;

import com.ralderel.core.message.ServerResponse;

public final class TenantDataThread extends Thread
{
	final DataLoader thisLoader;
	private String data;
	private ErrorCallback errorCallback;
	private ResultCallback callback;
	private String name;
	private int requestId;

	public TenantDataThread(DataLoader dataLoader, int requestId, String name,
			String data, ResultCallback callback, ErrorCallback errorCallback)
	{
		this.thisLoader = dataLoader;

		this.data = data;
		this.name = name;
		this.requestId = requestId;
		this.callback = callback;
		this.errorCallback = errorCallback;
	}

	@Override
	public final void run() {
		try {
			// Any response reaches onResult regardless of status; exceptions, including ones
			// thrown inside onResult, go to errorCallback if it is set.
			ServerResponse response = this.thisLoader.appGlobal.getAccountManager().callTenant(name, data);
			if (this.callback != null)
				this.callback.onResult(this.requestId, response);
		} catch (Exception e) {
			// Null exception messages are replaced with a fixed text that ends in a space.
			if (this.errorCallback != null)
				this.errorCallback.onError(this.requestId, new Exception(
						(e.getMessage() == null) ? "Load Tenant Data's Error! "
								: e.getMessage()));
		}
	}
}
