/*
 * Camera preview surface that drives heart-rate sampling: the surface callbacks open the camera,
 * pick a preview size and release it. startCapture schedules a SampleTask every 100 ms, and that
 * task asks for one preview frame per second. The camera, elapsedMs, startTime and heartRate
 * fields are shared with SampleTask and PreviewFrameCallback, which send their results to the
 * linked HeartRateScreenView.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

public final class HeartRateCameraView extends SurfaceView implements SurfaceHolder.Callback
{
	HeartRateScreenView screenView;
	SurfaceHolder holder;
	Camera camera;
	Timer timer;
	int elapsedMs = 0;
	long startTime = 0;
	int heartRate = 0;
	Path path;
	Paint paint;
	
	public HeartRateCameraView(Context context, HeartRateScreenView screenView)
	{
		super(context);
		this.screenView = screenView;
		
		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	
	}
	
	/**
	 * Cancels the sampling timer and resets the timing fields, then stops the preview; the timer
	 * reference stays set, so a later startCapture just cancels it again.
	 */
	protected void stopCapture()
	{
		if (null != timer)
		{
			timer.cancel();
			this.startTime = 0;
			this.elapsedMs = 0;
		}
		
		if (camera != null)
			camera.stopPreview();
	}
	
	/**
	 * A new Timer is made each time because a cancelled Timer takes no new tasks; startTime is
	 * reset so SampleTask counts its first second from now.
	 */
	protected void startCapture()
	{
		if (camera != null)
			camera.startPreview();
		
		if (null != timer)
			timer.cancel();
		
		this.heartRate = 0;
		this.elapsedMs = 0;
		this.startTime = System.currentTimeMillis();
		
		timer = new Timer();
		timer.schedule(new SampleTask(this),0,100);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if (camera == null)
			return;
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		
		Camera.Size optimalSize = null;
		double ratio = width/(double)height;
		if (null != sizes)
		{
			// Keeps only sizes within 0.05 of the surface's aspect ratio and takes the closest
			// height; for example a 1280x720 surface (1.78) accepts 1920x1080 but skips 640x480
			// (1.33).
			double minDiff = Double.MAX_VALUE;		
			for (Camera.Size size : sizes)
			{
				if (Math.abs((double)size.width/(double)size.height - ratio) > 0.05)
					continue;
				
				if (Math.abs(size.height - height) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
			
			// No size matched the ratio, so choose by height alone.
			if (null == optimalSize)
			{
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : sizes)
				{
					if (Math.abs(size.height - height) < minDiff)
					{
						optimalSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
			}
		}
			
		params.setPreviewSize(optimalSize.width,optimalSize.height);
		camera.setParameters(params);		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// If attaching the holder fails, the camera is released and left null, so surfaceChanged
		// and startCapture skip it.
		camera = Camera.open();
		try
		{
			camera.setPreviewDisplay(holder);

		}
		catch (IOException exception)
		{
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Stops sampling first so the timer schedules no further ticks once the camera is
		// released.
		stopCapture();
		if (camera != null)
		{
			camera.release();
		}
		if (null != screenView)
			screenView.release();
	}
}
