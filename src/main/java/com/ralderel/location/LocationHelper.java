/*
 * Adds alias methods on top of NotificationHelper: the three send names all call dispatchMessage,
 * the two add names call registerHandler and the two remove names call unregisterHandler. It also
 * supplies the intent that a tapped notification opens, and helpers that clear handlers or reset
 * the unread count.
 */
package com.ralderel.location;

import android.content.Intent;
import android.os.Handler;

import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.message.BusMessage;

/**
 * 应用内消息与未读通知。发送与注册的各个名称都走NotificationHelper的同一分发(按BusMessage.key)。
 */
public class LocationHelper extends NotificationHelper {

	public LocationHelper(BaseGlobal global) {
		super(global);
	}

	/** 点击通知时打开应用 */
	@Override
	public Intent createIntent() {
		// getLaunchIntentForPackage returns null when the package has no launcher activity.
		return global.getPackageManager().getLaunchIntentForPackage(global.getPackageName());
	}

	public final void postMessage(BusMessage msg) {
		dispatchMessage(msg);
	}

	public final void send(BusMessage msg) {
		dispatchMessage(msg);
	}

	public final void sendMessage(BusMessage msg) {
		dispatchMessage(msg);
	}

	public final void addListener(String key, Handler handler) {
		registerHandler(key, handler);
	}

	public final void registerListener(String key, Handler handler) {
		registerHandler(key, handler);
	}

	public final void removeListener(String key) {
		unregisterHandler(key);
	}

	public final void unregisterListener(String key) {
		unregisterHandler(key);
	}

	/** 清除所有接收者和待发消息 */
	public final void release() {
		clearHandlers();
		clearPending();
	}

	/** 重新开始：清除未读通知 */
	public final void refresh() {
		updateUnreadNotification(0, false);
	}
}
