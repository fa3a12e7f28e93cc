/*
 * Runs execute() on the main thread at once and then again, each run posted interval ms after the
 * previous one ends.
 */
package com.ralderel.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在 UI 线程上按固定间隔反复执行 execute()，直到 stop()。
 */
public abstract class RepeatTask implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval;
	private boolean running;

	public abstract void execute();

	/** 立即执行一次，之后每隔 intervalMs 毫秒执行一次 */
	public final void start(long intervalMs) {
		// Stopping first keeps a second start from leaving two chains posting runs.
		stop();
		interval = intervalMs;
		running = true;
		handler.post(this);
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (!running) return;
		execute();
		// Rechecking running lets execute() call stop() to end the loop.
		if (running) handler.postDelayed(this, interval);
	}
}
