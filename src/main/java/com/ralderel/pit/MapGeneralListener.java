/*
 * Reports map SDK problems as toasts: every network-state callback shows a network error, while a
 * permission callback shows a key error only for error code 300.
 */
package com.ralderel.pit;

import com.baidu.mapapi.MKGeneralListener;
import com.ralderel.common.ui.ToastUtil;

final class MapGeneralListener implements  MKGeneralListener{
	
	final AppGlobal app;
	MapGeneralListener(AppGlobal app){
		this.app = app;
	}
	
	@Override
	public final void onGetNetworkState(int iError) {
		ToastUtil.showToast(app.getApplicationContext(),
				"您的网络出错！");
	}
	
	@Override
	public final void onGetPermissionState(int iError) {
		if (iError == 300) {
			ToastUtil.showToast(app.getApplicationContext(), "授权Key错误！");
		}
	}
}
