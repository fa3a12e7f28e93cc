/*
 * Runs every 100 ms: once a second it resets the clock and requests one preview frame; other ticks
 * add a flat sample.
 */
package com.ralderel.view;

import com.ralderel.util.LogUtil;

import java.util.TimerTask;

final class SampleTask extends TimerTask
{
	final HeartRateCameraView view;
	
	SampleTask(HeartRateCameraView view)
	{
		super();
		this.view = view;
	}
	
	@Override
	public void run() 
	{
		// Catching here keeps an exception, such as a null camera, from ending the Timer thread.
		try
		{
			if (view.screenView != null)
			{
				view.elapsedMs = (int)(System.currentTimeMillis() - view.startTime);
				if (view.elapsedMs >= 1000)
				{
					view.elapsedMs = 0;
					view.startTime = System.currentTimeMillis();
					
					view.camera.setOneShotPreviewCallback(new PreviewFrameCallback(view));
				}
				else
				{
					view.screenView.addSample(new ActionChain(view).addItem(0));
				}
			}
		}
		catch (Exception exception)
		{
			LogUtil.logError(HeartRateScreenView.TAG,exception.getMessage());
		}
	}
}
