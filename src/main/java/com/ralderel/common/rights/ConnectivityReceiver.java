/*
 * Broadcast receiver that WifiHelper registers. For connectivity-change broadcasts it pulls out
 * the NetworkInfo extra and passes its state to the owning helper, which forwards it to its
 * listener.
 */
package com.ralderel.common.rights;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    final WifiHelper owner;

    ConnectivityReceiver(WifiHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // WifiHelper also registers this receiver for the Wi-Fi network-state action, but those
        // broadcasts fail this check and are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION
                .equals(intent.getAction())) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                owner.notifyStateChanged(info.getState());
            }
        }
    }
}
