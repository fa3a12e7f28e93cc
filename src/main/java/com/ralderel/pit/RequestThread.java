/*
 * Runs the detail request off the UI thread: the blocking callTenant call on CommonSvr with the
 * activity's requestParams happens here, and its response is posted as message 20.
 */
package com.ralderel.pit;

import com.ralderel.core.message.ServerResponse;

 final class RequestThread extends Thread {
		final TechDetailActivity activity;
		
		RequestThread( final TechDetailActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void run() {			 
			ServerResponse res = activity.app.getAccountManager().callTenant(
					"CommonSvr", activity.requestParams);

			activity.handler.sendMessage(activity.handler.obtainMessage(
					20, res));
		
		}
	}
