/*
 * Background loop that animates the detail page's loading dots. Every 100 ms it posts message 1
 * with a count that cycles 1 to 6, until running is set to false.
 */
package com.ralderel.pit.mine;

import android.os.Message;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailTickerThread </p>
 * <p>Description: 跳数点线程</p>
 *
 */
public final class PersonDetailTickerThread extends Thread {

	/** 计数器 */
	private int dotCount = 1;
	
	/** 线程运行标志 */
	public volatile boolean running = true;
	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	protected PersonDetailTickerThread(PersonDetailActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		while (running) {
			try {
				Message msg = this.activity.handler.obtainMessage(1, dotCount++, 0);
				msg.sendToTarget();
				// The post-increment sends the old value; the count wraps to 1 on reaching 7.
				this.dotCount = dotCount >= 7 ? 1 : dotCount;
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
	
}
