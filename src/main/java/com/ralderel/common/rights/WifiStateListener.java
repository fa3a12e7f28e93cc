/*
 * Callback that WifiHelper invokes with itself and the new network state whenever its registered
 * receiver sees a connectivity change.
 */
package com.ralderel.common.rights;

import android.net.NetworkInfo;

public interface WifiStateListener {
    public void onWifiStateChanged(WifiHelper wifiHelper, NetworkInfo.State state);
}
