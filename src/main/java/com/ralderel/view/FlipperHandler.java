/*
 * Handles flip messages for a VFlipperView on the handler's thread: what 3 shows the next item and
 * 4 the previous one, and auto-play is stopped instead once the hosting Activity is finishing.
 */
package com.ralderel.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralderel.util.LogUtil;

final class FlipperHandler extends Handler
{
	final VFlipperView flipper;
	
	FlipperHandler(VFlipperView flipper)
	{
		super();
		this.flipper = flipper;
	}
	
	@Override
	public void handleMessage(Message message)
	{
		// The flipper's context must be an Activity, or this cast throws.
		if (((Activity)flipper.context).isFinishing())
		{
			LogUtil.logDebug(VFlipperView.TAG, "Activity is Finished!");
			flipper.stopAutoPlay();
		}
		else
		{
			if (message.what == 3)
			{
				flipper.showNextItem();
			}
			else if (message.what == 4)
			{
				flipper.showPreviousItem();
			}
			else if (message.what == 5)
			{
				ViewMarker controller = flipper.controller;
				Object obj = message.obj;
			}
		}
	}
}
