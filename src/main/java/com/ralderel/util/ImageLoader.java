package com.ralderel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralderel.core.settings.StringUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps decoded bitmaps behind soft references keyed by URL. Memory can reclaim them under
 * pressure, and a later synchronizing call then downloads them again.
 */
public final class ImageLoader {
	
	// Written by the pool's download threads and read by the caller's thread.
	ConcurrentHashMap cache = new ConcurrentHashMap();
	private BlockingQueue taskQueue = new LinkedBlockingQueue();
	/**
	 * Because the queue is unbounded, the pool never grows past its 5 core threads and extra
	 * downloads wait in the queue.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 50, 180L, TimeUnit.SECONDS, taskQueue);
	
	/**
	 * Fetches a bitmap image from the given URL address.
	 * @param urlAddress The URL address of a web resource.
	 * @return A Bitmap object or null.
	 */
	protected static Bitmap fetchBitmap(String urlAddress) {
		Bitmap result = null;
		if (!StringUtils.isEmpty(urlAddress)) {
			InputStream buffer = FileUtil.openUrlStream(urlAddress);
			if (buffer != null) {
				if (buffer != null) {
					byte[] data = FileUtil.readBytes(buffer);
					if (data != null && data.length > 0) {
						result = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
			}
			// Runs even when the stream is null, since closeInputStream ignores null.
			FileUtil.closeInputStream(buffer);
		}
		return result;
	}
	
	/**
	 * Loads an image from the cache, or from the remote server in the background.
	 * @param context The application context.
	 * @param filename The name passed back to the callback.
	 * @param remoteUrl The URL address of the image to be loaded; also the cache key.
	 * @param callback To return the loaded image once done.
	 * @param synchronizing True to download the image in the background if it is not cached;
	 * false to check the cache only.
	 * @return The cached image, or null.
	 */
	public final Bitmap loadBitmap(Context context,
			String filename, String remoteUrl,
			ImageCallback callback, boolean synchronizing) {
		Bitmap result = null;
		// Only URLs ending in ".jpg" or ".png" are handled; any other URL returns null and starts
		// no download.
		boolean isValid  = remoteUrl != null
			&& (remoteUrl.endsWith(".jpg") || remoteUrl.endsWith(".png"));
		if (isValid) {
			// Returns the cached bitmap if it is still available.
			if (cache.containsKey(remoteUrl)) {
				SoftReference ref = (SoftReference)cache.get(remoteUrl);
				result = (Bitmap)ref.get();
				// A cleared reference falls through to a fresh download when synchronizing is
				// true.
				if (result != null) return result;
			}
			if (!synchronizing) return null;
			// Prepare for downloading.
			ImageHandler handler = new ImageHandler(this, callback, filename, remoteUrl);
			// Nothing marks a URL as in progress, so each call made before the first download
			// completes queues another one.
			executor.execute(new DownloadTask(this, context, remoteUrl, handler));
		}
		return result;
	}

}
