/*
 * Runs on the looper of the thread that created it and redraws the visit page's loading text. For
 * message 1 it appends arg1 dot groups to the activity's base loadingText.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Class: com.ralderel.pit.mine.PersonClinicHandler </p>
 * <p>Description: 刷新加载提示文字后的跳点</p>
 *
 */
final class PersonClinicHandler extends Handler {

	/** 父对象 */
	final PersonClinicActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonClinicHandler(PersonClinicActivity activity) {
		super();
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the activity starts finishing are dropped, so its views are
		// not touched.
		if(this.activity.isFinishing())
			return;
		switch(msg.what) {
		case 1:
			String text = this.activity.loadingText;
			// For example, arg1 = 3 gives loadingText followed by ". . . ". The ticker thread
			// sends the values 1 to 6.
			for (int i = 0; i < msg.arg1; i++) {
				text = text + ". ";
			}
			this.activity.loadText.setText(text);
			break;
		}
	}
}
