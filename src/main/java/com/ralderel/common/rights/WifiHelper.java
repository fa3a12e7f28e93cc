/*
 * Wraps WifiManager to scan for networks, find the saved network for a scanned SSID, enable a
 * network and report connection state changes. Setting a listener registers a
 * ConnectivityReceiver, which calls notifyStateChanged, which in turn forwards the state to that
 * listener; setting null unregisters the receiver. Scan results and saved configurations are
 * snapshots cached by the constructor and by scan(), so findNetworkId sees only what the latest
 * scan() returned.
 */
package com.ralderel.common.rights;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public final class WifiHelper {
    private Context context;
    private WifiStateListener stateListener;
    private ConnectivityReceiver connectivityReceiver;
    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private List configuredNetworks;
    /**
     * Stays null until scan() runs.
     */
    private List scanResults;
    public String currentSsid;
    public Object[] scanItems;

    public WifiHelper(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    /**
     * The null check lets this run when no receiver is registered, because unregistering an
     * unknown receiver throws IllegalArgumentException.
     */
    private void unregisterReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = null;
    }

    /**
     * Returns the saved networkId only when name appears among the last scan results, ignoring
     * case, and a saved configuration has exactly that SSID in quotes; otherwise returns -1. For
     * example, MyNet matches a scanned "mynet", but it then needs a saved SSID equal to
     * "\"MyNet\"" with the same case.
     */
    public final int findNetworkId(String name) {
        int scanIndex = -1;
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (name.equalsIgnoreCase(((ScanResult) scanResults.get(i)).SSID)) {
                    scanIndex = i;
                    break;
                }
            }
        }
        if (scanIndex != -1) {
            // Saved configurations store plain SSIDs wrapped in double quotes.
            String quotedName = "\"" + name + "\"";
            for (int i = 0; i < configuredNetworks.size(); i++) {
                if (quotedName.equals(((WifiConfiguration) configuredNetworks.get(i)).SSID)) {
                    return ((WifiConfiguration) configuredNetworks.get(i)).networkId;
                }
            }
            return -1;
        }
        return -1;
    }

    protected final void notifyStateChanged(NetworkInfo.State state) {
        if (stateListener != null) {
            stateListener.onWifiStateChanged(this, state);
        }
    }

    /**
     * 设置连接状态变化的监听器，传入 null 时注销广播接收器
     */
    public final void setStateListener(WifiStateListener listener) {
        // A non-null listener registers a fresh receiver for both the Wi-Fi network-state and
        // connectivity actions. Null also clears scanItems.
        stateListener = listener;
        if (listener == null) {
            unregisterReceiver();
            scanItems = null;
        } else {
            // Replacing the listener unregisters the old receiver first, so only one stays
            // registered.
            if (connectivityReceiver != null) {
                unregisterReceiver();
            }
            connectivityReceiver = new ConnectivityReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    public final boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public final boolean enableNetwork(int netId) {
        // Passing true also disables the other saved networks, so the system tries to connect to
        // this one.
        return wifiManager.enableNetwork(netId, true);
    }

    public final WifiInfo getConnectionInfo() {
        connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo;
    }

    public final void scan() {
        // startScan only requests a scan. The lists read right after hold whatever results the
        // system already has, not necessarily those from this scan.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    /**
     * Uses the info cached at construction or by the last getConnectionInfo call, not a fresh
     * query.
     */
    public final String getCurrentSsid() {
        if (connectionInfo == null)
            return null;
        return connectionInfo.getSSID();
    }
}
