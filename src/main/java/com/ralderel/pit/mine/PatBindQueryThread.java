/*
 * Background worker that sends the activity's prepared requestJson through callTenant to
 * PersonSvr. It then posts the response to the activity handler as message 20, the code
 * PatBindHandler acts on.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.message.ServerResponse;

// PatBind查询工作线程
final class PatBindQueryThread extends Thread {

	PatBindQueryThread(PatBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void run() {
	    ServerResponse response = activity.logonHandler.callTenant("PersonSvr", activity.requestJson);
	    activity.handler.sendMessage(activity.handler.obtainMessage(20, response));
	}

	private final PatBindActivity activity;
}
