// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.BMapManager (vendor jar, not served by
// any registry). Only the members the app calls. No key can be verified here, so, as the SDK does
// for a key it does not accept, init reports permission state 300 to the listener afterwards.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	public static final int PERMISSION_KEY_ERROR = 300;

	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (key == null || key.length() == 0 || listener == null) {
			return false;
		}
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MKGeneralListener l = BMapManager.this.listener;
				if (l != null) {
					l.onGetPermissionState(PERMISSION_KEY_ERROR);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
