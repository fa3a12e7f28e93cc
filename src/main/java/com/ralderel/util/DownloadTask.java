/*
 * Runs on an ImageLoader pool thread. It fetches the bitmap for url and, only when decoding
 * succeeded, caches a SoftReference to it under url. It then posts the bitmap or null to handler.
 */
package com.ralderel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;

/**
 * Implements a task to download an image.
 */
final class DownloadTask implements Runnable {
	
	final ImageLoader imageLoader;
	final Context context;
	final String url;
	final Handler handler;

	DownloadTask(ImageLoader imageLoader, Context context, String url, Handler handler) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.url = url;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		Bitmap bitmap = imageLoader.fetchBitmap(url);
		if (bitmap != null) {
			imageLoader.cache.put(url, new SoftReference(bitmap));
		}
		// Sent even for a null bitmap, so the callback also hears of failures; ImageHandler
		// ignores the message code.
		handler.obtainMessage(1, bitmap).sendToTarget();
	}
}
