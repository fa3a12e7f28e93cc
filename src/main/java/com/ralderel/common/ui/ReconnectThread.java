package com.ralderel.common.ui;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.AppService;

/**
 * One logon attempt with the stored tenant addresses and account, off the main thread; then
 * BaseGlobal.tryReconnect decides whether to sync or to try again.
 */
final class ReconnectThread extends Thread {

	final BaseGlobal global;

	ReconnectThread(BaseGlobal global) {
		this.global = global;
	}

	@Override
	public final void run() {
		AppService settings = global.getConfig();
		global.getServerConfig().callService(AppConfig.tenantId, settings.getValue("tenantaddr"),
				settings.getValue("tenantaddr2"), settings.getValue("usercode"),
				settings.getValue("userpwd"));
		global.tryReconnect();
	}
}
