/*
 * Background ticker for the loading text: until running is set false, it posts message 1 every 100
 * ms with a counter in arg1.
 */
package com.ralderel.pit;

public final class LoadingThread extends Thread {
	final SmartPitMainActivity activity;
	private int counter = 1;
	public volatile boolean running = true;

	protected LoadingThread(final SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				activity.handler
						.obtainMessage(1,
								counter++, 0).sendToTarget();

				// After 6 is sent the counter reads 7 and is reset, so arg1 runs 1, 2, ..., 6, 1.
				if (counter >= 7) {
					counter = 1;
				}
				// An interrupt is swallowed here, so only clearing running ends the loop.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
