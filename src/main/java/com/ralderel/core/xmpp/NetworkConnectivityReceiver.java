/*
 * Listens for connectivity broadcasts and forwards each one to SMSService as a start command
 * carrying the current connection flags.
 */
package com.ralderel.core.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes connectivity changes to SMSService as com.ralderel.sms.action.NETWORK_STATUS_CHANGED with the extras
 * connected, connectedOrConnecting and networkChanged (another network than the last one seen).
 */
public final class NetworkConnectivityReceiver extends BroadcastReceiver {
	private static NetworkConnectivityReceiver registered;
	private int lastType = -1;

	/**
	 * One static receiver is registered on the application context, so repeated calls add nothing
	 * and the receiver is not tied to the caller's lifetime.
	 */
	static synchronized void register(Context context) {
		if (registered == null) {
			registered = new NetworkConnectivityReceiver();
			context.getApplicationContext().registerReceiver(registered,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		int type = info == null ? -1 : info.getType();
		// -1 means no active network. A loss does not reset lastType, so WIFI, then none, then
		// WIFI is not a change, while WIFI then mobile is.
		boolean changed = lastType != -1 && type != -1 && type != lastType;
		if (type != -1) {
			lastType = type;
		}
		context.startService(new Intent("com.ralderel.sms.action.NETWORK_STATUS_CHANGED", null, context, SMSService.class)
				.putExtra("networkChanged", changed)
				.putExtra("connectedOrConnecting", info != null && info.isConnectedOrConnecting())
				.putExtra("connected", info != null && info.isConnected()));
	}
}
