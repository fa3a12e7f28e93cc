/*
 * Shows a scrolling heart-rate trace. addSample keeps the latest ActionChain samples, and
 * updatePath turns them into a line that runs from the right edge leftwards. drawScreen paints the
 * frame, that line and the sensor's rate into an offscreen bitmap, which draw copies to the
 * screen. setMeasuring starts camera capture and a timer task every 100 ms, and release stops it.
 * updatePath, drawScreen and release all lock this view, so the path and bitmap never change
 * mid-draw.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HeartRateScreenView extends View {

	final static String TAG = HeartRateScreenView.class.getSimpleName();
	
	int width;
	int height;
	boolean measuring;
	boolean flashOn;
	HeartRateCameraView sensor;
	List samples;
	Handler handler;
	Timer timer;
	Paint paint;
	/**
	 * Offscreen buffer; draw and drawScreen skip it while null or recycled.
	 */
	Bitmap bitmap;
	Path path;
	
	public HeartRateScreenView(Context context) {
		super(context);
		initView(context);
	}

	public HeartRateScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.path = new Path();
		this.sensor = new HeartRateCameraView(context, this);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.samples = new ArrayList();
		this.paint.setDither(true);
		this.setKeepScreenOn(true);
		// Notifies when the layout is ready.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new HeartRateLayoutListener(this));
	}
	
	/**
	 * Draws the frame, the wave path and the heart rate onto the screen bitmap.
	 */
	static void drawScreen(HeartRateScreenView view) {
		synchronized (view) {
		if (view.bitmap != null && !view.bitmap.isRecycled()) {
			Canvas canvas = new Canvas(view.bitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawColor(Color.BLACK);
			view.paint.setColor(Color.LTGRAY);
			canvas.drawLine(2.0F, view.height / 2, view.width - 2, view.height / 2, view.paint);
			view.paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(2.0F, 2.0F, view.width - 2, view.height - 2, view.paint);
			// Rate box in the lower-left corner, one sixth of the width and the bottom fifth of
			// the height: a 600x300 view gives x 2..100 and y 240..298.
			canvas.drawRect(2.0F, view.height - view.height / 5, view.width / 6, view.height - 2, view.paint);
			view.paint.setColor(Color.WHITE);
			view.paint.setStyle(Paint.Style.STROKE);
			view.paint.setStrokeCap(Paint.Cap.ROUND);
			canvas.drawPath(view.path, view.paint);
			view.paint.setStyle(Paint.Style.STROKE);
			view.paint.setColor(Color.YELLOW);
			view.paint.setTextSize(15.0F);
			view.paint.setTextAlign(Paint.Align.CENTER);
			// Text is centred on width/12, the middle of that box (600 gives 50, plus 1), with its
			// baseline near 90% of the height: 0.9*300-1 = 269, plus the font descent.
			canvas.drawText(view.sensor.heartRate + " d/min", view.width / 12 + 1,
					(int) (0.9 * view.height - 1.0 + view.paint.getFontMetrics().descent), view.paint);
		}
		}
	}
	
	public final HeartRateCameraView getSensor() {
		return sensor;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void addSample(ActionChain action) {
		// At most 40 samples: the oldest is dropped before appending.
		if (samples.size() == 40) {
			samples.remove(0);
		} samples.add(action);
	}
	
	public final void setFlash(boolean flash) {
		flashOn = flash;
		// With no camera open only the flag changes.
		if (sensor.camera == null)
			return;
		Camera.Parameters p = sensor.camera.getParameters();
        p.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        sensor.camera.setParameters(p);
	}
	
	public final void setMeasuring(boolean measuring) {
		this.measuring = measuring;
		if (measuring) {
			samples.clear();
			sensor.startCapture();
			// Cancels any earlier timer so two tasks never tick at once.
			if (timer != null) {
				timer.cancel();
				samples.clear();
			}
			timer = new Timer();
			// The task first runs at once, then every 100 ms, on the Timer's own thread.
			timer.schedule(new HeartRateTimerTask(this), 0, 100);
		}
		else if (!measuring) {
			sensor.stopCapture();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	public final boolean isFlashOn() {
		return flashOn;
	}

	public final boolean isMeasuring() {
		return measuring;
	}
	
	protected final synchronized void updatePath() {
		this.path.reset();
		int count = samples.size();
		// Each item's offset is its y. The first item sits at x = width, and each later one steps
		// left by its type, so type 5 gives x 300, 295, 290 for width 300.
		int x = width;
		boolean first = true;
		for (int i = 0; i < count; i++) {
			ActionChain chain = (ActionChain)samples.get(i);
			List items = chain.items;
			for (int j = 0; j < items.size(); j++) {
				ActionChain item = (ActionChain)items.get(j);
				if (first) {
					path.moveTo(x, item.offset);
					first = false;
				}
				else {
					x -= item.type;
					path.lineTo(x, item.offset);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}
	}
	
	public final void release() {
		// Stops later ticks; Timer.cancel does not interrupt a tick already running, which then
		// waits for the lock below.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		synchronized (this) {
			if (bitmap != null) {
				// The field stays non-null after recycling, so drawing afterwards relies on the
				// isRecycled checks.
				bitmap.recycle();
			}
			this.path.reset();
			this.samples.clear();
		}
	}
}
