/*
 * Background loop that animates the visit page's loading dots. Every 100 ms it posts message 1 to
 * the activity's handler with a count, until running is set to false.
 */
package com.ralderel.pit.mine;

import android.os.Message;

/**
 * <p>Class: com.ralderel.pit.mine.PersonClinicTickerThread </p>
 * <p>Description: 跳数点线程</p>
 *
 */
public final class PersonClinicTickerThread extends Thread {

	/** 计数器 */
	private int dotCount = 1;
	
	/** 线程运行标志 */
	public volatile boolean running = true;
	/** 操作父对象 */
	final PersonClinicActivity activity;
	
	/**
	 * 构造函数
	 */
	protected PersonClinicTickerThread(PersonClinicActivity activity) {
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
				// dotCount++ sends the old value and then increments it. At 7 the count wraps to
				// 1, so arg1 cycles 1, 2, …, 6, 1.
				this.dotCount = dotCount >= 7 ? 1 : dotCount;
				// An interrupt only cuts the sleep short; the loop ends only when running becomes
				// false.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
