package com.ralderel.launch;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host: the camera device's stand-in. Robolectric's camera keeps a preview callback but never hands it a frame;
 * this one remembers the cameras opened and a pending one-shot callback, and the host hands that callback one
 * plain frame of the preview size (no picture: every byte mid-grey) while the preview runs, as a device hands
 * it the next frame. Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	private static final List<Camera> opened = new ArrayList<Camera>();
	private volatile Camera.PreviewCallback pending;

	@Implementation
	protected static Camera open() {
		Camera camera = ShadowCamera.open();
		opened.add(camera);
		return camera;
	}

	@Implementation
	protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
		super.setOneShotPreviewCallback(callback);
		pending = callback;
	}

	/** Hands each previewing camera's pending one-shot callback its frame; true when one was handed. */
	static boolean deliverFrames() {
		boolean handed = false;
		for (Camera camera : new ArrayList<Camera>(opened)) {
			HostCamera device = Shadow.extract(camera);
			Camera.PreviewCallback callback = device.pending;
			if (device.isReleased()) {
				opened.remove(camera);
			} else if (callback != null && device.isPreviewing()) {
				device.pending = null;
				Camera.Size size = camera.getParameters().getPreviewSize();
				byte[] frame = new byte[size.width * size.height * 3 / 2];
				Arrays.fill(frame, (byte) 0x80);
				callback.onPreviewFrame(frame, camera);
				handed = true;
			}
		}
		return handed;
	}
}
