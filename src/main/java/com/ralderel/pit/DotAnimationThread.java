/*
 * Worker thread that posts message 1 to the activity's handler every 100 ms, with the frame count
 * in arg1, until running is cleared.
 */
package com.ralderel.pit;

public final class DotAnimationThread extends Thread
{
	final BaseQryActivity activity;
	private int frame = 1;
	/**
	 * volatile so that a write from another thread is seen by the loop and ends it.
	 */
	public volatile boolean running = true;

	protected DotAnimationThread(BaseQryActivity baseqryactivity)
	{
		super();
		activity = baseqryactivity;
	}

	@Override
	public final void run()
	{
		// cycles the dot count 1..6 every 100 ms
		while(running) 
		{
			try
			{
				// frame is sent first and then incremented, so the reset below keeps the value
				// sent in the range 1 to 6.
				activity.handler.obtainMessage(1, frame++, 0).sendToTarget();
				if(frame >= 7)
					frame = 1;
				Thread.sleep(100L);
			}
			catch(InterruptedException e) { }
		}
	}
}
