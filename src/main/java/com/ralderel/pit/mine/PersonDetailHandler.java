/*
 * Runs on the looper of the thread that created it and redraws the detail page's loading text. For
 * message 1 it appends arg1 dot groups to loadingMessage.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailHandler </p>
 * <p>Description: 刷新加载提示文字后的跳点</p>
 *
 */
final class PersonDetailHandler extends Handler {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailHandler(PersonDetailActivity activity) {
		super();
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		if(activity.isFinishing())
			return;
		switch(msg.what) {
		case 1:
			String text = activity.loadingMessage;
			// For example, arg1 = 2 gives loadingMessage followed by ". . . ". Posts that arrive
			// while the activity is finishing never reach this point.
			for (int i = 0; i < msg.arg1; i++) {
				text = text + ". ";
			}
			activity.loadText.setText(text);
			break;
		}
	}
}
