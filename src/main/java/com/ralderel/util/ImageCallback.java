package com.ralderel.util;

/**
 * Represents a callback interface for returning the loaded image.
 */
public interface ImageCallback {

	/**
	 * Called when loading an image from the remote server has finished.
	 * @param tag The tag name of the image
	 * @param image The loaded Bitmap, or null.
	 */
	void onImageLoaded(String tag, Object image);
}
