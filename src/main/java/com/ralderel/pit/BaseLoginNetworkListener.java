/*
 * Wifi state listener for the login screen. On CONNECTED it compares the current SSID with the one
 * saved under wifissid, enables the app on a match or toasts a failure, and then detaches. On
 * UNKNOWN it hides progress and toasts a generic failure.
 */
package com.ralderel.pit;

import android.net.NetworkInfo;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.rights.WifiHelper;
import com.ralderel.common.rights.WifiStateListener;
import com.ralderel.core.settings.StringUtils;

final class BaseLoginNetworkListener
	implements WifiStateListener
{
	final BaseLoginActivity activity;

	BaseLoginNetworkListener(BaseLoginActivity baseloginactivity)
	{
		activity = baseloginactivity;
	}

	@Override
	public final void onWifiStateChanged(final WifiHelper wifiHelper, NetworkInfo.State newState)
	{
		if(newState == NetworkInfo.State.CONNECTED)
		{
			wifiHelper.getConnectionInfo();
			String s = activity.settings.getString("wifissid");
			String s1 = wifiHelper.getCurrentSsid();
			// An empty SSID, or one equal to the helper's currentSsid field, is skipped, so the
			// listener stays attached for a later event.
			if(!StringUtils.isEmpty(s1) && !s1.equals(wifiHelper.currentSsid))
			{
				activity.hideProgress();
				if(s.equals(s1))
					activity.enableApp();
				else
					ToastUtil.showToast(activity, (new StringBuilder("连接")).append(s).append("失败!").toString());
				// Clearing the listener stops later state changes from running this check again.
				wifiHelper.setStateListener(null);
			}
		} else
		if(newState == NetworkInfo.State.UNKNOWN)
		{
			activity.hideProgress();
			ToastUtil.showToast(activity, "连接失败!");
		}
	}
}
