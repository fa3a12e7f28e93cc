/*
 * Timer tick that posts message 3 so the flipper's handler advances to the next item.
 */
package com.ralderel.view;

import java.util.TimerTask;

final class FlipperTimerTask extends TimerTask
{
	final VFlipperView flipper;
	
	FlipperTimerTask(VFlipperView flipper)
	{
		super();
		this.flipper = flipper;
	}

	@Override
	public void run()
	{
		flipper.flipHandler.sendEmptyMessage(3);
	}
}
