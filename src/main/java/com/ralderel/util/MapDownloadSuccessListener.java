package com.ralderel.util;

/**
 * Responds to a map file being downloaded.
 */
final class MapDownloadSuccessListener implements
com.ralderel.core.download.DownloadSuccessListener {

	final MapLoader mapLoader;

	MapDownloadSuccessListener(MapLoader mapLoader) {
		this.mapLoader = mapLoader;
	} 

	@Override
	public final void onSuccess(com.ralderel.core.download.DownloadTask task, Object data) {
		// Calls back when the last pending download has finished.
		if (mapLoader.isSingleTask()) {
			// Checked before decrementPending, so a count of 1 marks the final download.
			String pngPath = mapLoader.pngPath;
			String xmlPath = mapLoader.xmlPath;
			// Only a failure clears loading. After any failed download, the last success calls the
			// completion callback instead of the progress callback.
			if (mapLoader.loading) {
				if (mapLoader.progressCallback != null) {
					mapLoader.progressCallback.onValues(xmlPath, pngPath);
				}
			} else if (mapLoader.completionCallback != null) {
				mapLoader.completionCallback.onDone();
			}
		}
		mapLoader.loading &= true;
		mapLoader.decrementPending();
	}
}
