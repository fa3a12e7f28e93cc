/*
 * Passes each message's obj to SmartBodyActivity.openBodyPart, together with the activity this
 * handler was created for.
 */
package com.ralderel.pit.find;

import android.os.Handler;
import android.os.Message;

/**
 * 人体部位点击消息：obj为{部位代码, 部位名称}
 */
final class BodyPartHandler extends Handler {

	final SmartBodyActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it.
	 */
	BodyPartHandler(SmartBodyActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		SmartBodyActivity.openBodyPart(activity, msg.obj);
	}
}
