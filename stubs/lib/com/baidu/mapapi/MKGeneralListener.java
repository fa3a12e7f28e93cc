// Stand-in for the Baidu Map SDK 2.x interface com.baidu.mapapi.MKGeneralListener (vendor jar, not
// served by any registry). Only the members pit/MapGeneralListener implements.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	/** 300: the key was not authorised. */
	void onGetPermissionState(int iError);
}
