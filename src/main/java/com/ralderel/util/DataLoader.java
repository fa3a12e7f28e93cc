/*
 * Process-wide entry point that runs each server request on a new thread, against either the
 * tenant or the platform configuration.
 */
package com.ralderel.util;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;

public class DataLoader {
	private static volatile DataLoader instance;

	final AppGlobal appGlobal;

	private DataLoader(AppGlobal appGlobal) {
		this.appGlobal = appGlobal;
	}

	public static DataLoader getInstance(AppGlobal appGlobal) {
		// Double-checked locking on a volatile field; after the first call, the appGlobal argument
		// of later calls is ignored.
		if (instance == null) {
			synchronized (DataLoader.class) {
				if (instance == null)
					instance = new DataLoader(appGlobal);
			}
		}
		return instance;
	}

	public final void request(int requestId, String servletClass, String taskName,
			ResultCallback callback, ErrorCallback errorCallback,
			boolean whichServerConfig) {
		// An empty taskName starts no thread and is reported to errorCallback synchronously on the
		// caller's thread.
		if (!StringUtils.isEmpty(taskName)) {
			if(whichServerConfig){
				// servletClass becomes the thread's service name and taskName its request data;
				// true selects the tenant call, false the platform call.
				TenantDataThread tenantDataThread = new TenantDataThread(this, requestId,
						servletClass, taskName, callback, errorCallback);
				tenantDataThread.start();
			}else{
				PlatformDataThread platformDataThread = new PlatformDataThread(this, requestId,
						servletClass, taskName, callback, errorCallback);
				platformDataThread.start();
			}
		} else if (errorCallback != null)
			errorCallback.onError(requestId, new Exception(
					"'SendInfo' is Null Or Empty ！"));
	}
}
