/*
 * Delivers a finished download on the thread whose Looper this handler was created on, passing
 * message.obj, a Bitmap or null, and the tag to the callback.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

/**
 * Implements a handler to return the loaded image once done.
 */
final class ImageHandler extends Handler {
	
	final ImageLoader imageLoader;
	final ImageCallback callback;
	final String tag;
	final String url;

	ImageHandler(ImageLoader imageLoader, ImageCallback callback, String tag, String url) {
		this.imageLoader = imageLoader;
		this.callback = callback;
		this.tag = tag;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message message) {
		// Without a callback the result is dropped.
		if (callback != null) {
			callback.onImageLoaded(tag, message.obj);
		}
	}
}
