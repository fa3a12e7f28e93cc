/*
 * Plain holder with public mutable fields; the constructor only copies its three arguments.
 */
package com.ralderel.core.message;

/**
 * 应用内消息：what为消息号，key为接收者注册的名称(NotificationHelper按它分发)，data为消息内容(如图片类别)。
 */
public class BusMessage {
	public int what;
	public String key;
	public String data;

	public BusMessage(int what, String key, String data) {
		this.what = what;
		this.key = key;
		this.data = data;
	}
}
