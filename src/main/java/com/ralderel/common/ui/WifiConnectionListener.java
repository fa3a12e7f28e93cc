/*
 * Watches Wi-Fi state during login and decides whether the device joined the network named by the
 * "wifissid" setting. A match calls onWifiConnected(false); a mismatch or an UNKNOWN state shows a
 * failure toast.
 */
package com.ralderel.common.ui;

import android.net.NetworkInfo;

import com.ralderel.common.rights.WifiHelper;
import com.ralderel.common.rights.WifiStateListener;
import com.ralderel.common.util.ToastUtil;
import com.ralderel.core.settings.StringUtils;

final class WifiConnectionListener implements WifiStateListener
{

	WifiConnectionListener(BaseLoginActivity baseloginactivity)
	{
		owner = baseloginactivity;
	}

    @Override
    public final void onWifiStateChanged(WifiHelper wifihelper, NetworkInfo.State state)
    {
        if (state == NetworkInfo.State.CONNECTED)
        {
        	// 获取连接信息并比较连接的WIFI与配置是否一致
        	wifihelper.getConnectionInfo();

        	String ssidToConnect = owner.settings.getString("wifissid"); // 配置中的WIFI名称
            String currentSsid = wifihelper.getCurrentSsid(); // 已连接的网络为空或为旧网络则不检测
            // If the current SSID is empty, or still equals previousSsid, the event is skipped and
            // the listener stays attached to wait for a later event.
            if(!StringUtils.isEmpty(currentSsid) && !currentSsid.equals(wifihelper.previousSsid))
            {
            	owner.dismissProgress();
            	if(ssidToConnect.equals(currentSsid))
            	{
            		owner.onWifiConnected(false);
            	}
            	else
            	{
            		ToastUtil.showToast(owner, "连接" + ssidToConnect + "失败!");
            	}
	            // Detaching after the first decision means only one outcome is reported; after
	            // UNKNOWN the listener stays attached.
	            wifihelper.setStateListener(null);
            }
        }
        else if(state == NetworkInfo.State.UNKNOWN)
        {
        	owner.dismissProgress();
        	ToastUtil.showToast(owner, "连接失败!");
        }
    }

    private final BaseLoginActivity owner;
}
