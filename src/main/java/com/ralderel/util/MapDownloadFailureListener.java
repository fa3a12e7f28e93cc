package com.ralderel.util;

/**
 * Implements a listener for responding to failures when downloading map files.
 */
final class MapDownloadFailureListener implements
com.ralderel.core.download.DownloadFailureListener {

	final com.ralderel.util.MapLoader mapLoader;

	MapDownloadFailureListener(MapLoader mapLoader) {
		this.mapLoader = mapLoader;
	} 

	@Override
	public final void onFailure(com.ralderel.core.download.DownloadTask task, Exception e) {
		// Calls back nothing, so if the failed download is the last one, no callback runs at all.
		mapLoader.decrementPending();
		mapLoader.loading &= false;
	}
}
