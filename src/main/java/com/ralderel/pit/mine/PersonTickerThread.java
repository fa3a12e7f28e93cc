/*
 * Background loop that animates the personal page's loading dots. Every 100 ms it posts message 1
 * to loadHandler with a count cycling 1 to 6, until running is false.
 */
package com.ralderel.pit.mine;

import android.os.Message;

/**
 * <p>Class: com.ralderel.pit.mine.PersonTickerThread </p>
 * <p>Description: 跳数点线程</p>
 *
 */
public final class PersonTickerThread extends Thread {
	
	/** 计数器 */
	private int dotCount = 1;
	/** 线程运行标志 */
	public volatile boolean running = true;
	/** 操作父对象 */
	final PersonActivity activity;
	
	/**
	 * 构造函数
	 */
	protected PersonTickerThread(PersonActivity activity) {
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
				// The count wraps back to 1 on the next line; an interrupt only ends the current
				// sleep.
				Message msg = this.activity.loadHandler.obtainMessage(1, dotCount++, 0);
				msg.sendToTarget();
				this.dotCount = dotCount >= 7 ? 1 : dotCount;
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
