package com.ralderel.view;

import java.util.TimerTask;

/**
 * 定时刷新心率曲线
 */
final class HeartRateTimerTask extends TimerTask {
	final HeartRateScreenView view;
	
	HeartRateTimerTask(HeartRateScreenView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.updatePath();
		HeartRateScreenView.drawScreen(view);
		// This runs on the timer thread, so postInvalidate is required. The path is updated before
		// the screen is drawn.
		view.postInvalidate();
	}
}
