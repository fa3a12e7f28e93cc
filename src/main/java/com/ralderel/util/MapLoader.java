package com.ralderel.util;

import com.ralderel.pit.AppGlobal;

/**
 * Downloads the specified map files (PNG and XML) from the server into a
 * local directory.
 */
public final class MapLoader {

	private AppGlobal app;
	/**
	 * Counts the downloads started by loadMap whose listener has not yet decremented it.
	 */
	private volatile int pendingCount;
	private com.ralderel.core.download.DownloadTask downloader;
	private com.ralderel.core.download.DownloadSuccessListener successListener;
	private com.ralderel.core.download.DownloadFailureListener failureListener;
	private String imageDir = "";
	private String mapDir = "";
	private MapLoadListener listener;
	SimpleCallback completionCallback;
	StringPairCallback progressCallback;
	// Map attributes
	String mapName;
	boolean loading;
	String pngPath = "";
	String xmlPath = "";
		
	public MapLoader(AppGlobal app) {
		this.successListener = new MapDownloadSuccessListener(this);
		this.failureListener = new MapDownloadFailureListener(this);
		this.app = app;
		this.downloader = new com.ralderel.core.download.DownloadTask();
		this.downloader.addSuccessListener(this.successListener);
		this.downloader.addFailureListener(this.failureListener);
		// Downloads are written under mapDir, and the paths built from imageDir are passed as the
		// first argument to download.
		this.mapDir = this.app.getAppDataDir() + "mapfiles/";
		this.imageDir = this.app.getAccountManager().getTenantUrl() + "Images/Maps/";
	}
	
	private boolean isIdle() {
		synchronized (this) {
			return pendingCount <= 0;
		}
	}
	
	/**
	 * Decrements the count of download tasks pending for the map.
	 */
	protected final void decrementPending() {
		// Rechecked under the lock so the count never drops below zero.
		if (pendingCount > 0) {
			synchronized (this) {
				if (pendingCount > 0) {
					pendingCount--;
				}
			}
		}
	}
	
	/**
	 * Sets a callback invoked when the last pending download finishes after
	 * an earlier download has failed.
	 * @param callback The callback to be set.
	 */
	public final void setCompletionCallback(SimpleCallback callback) {
		this.completionCallback = callback;
	}
	
	/**
	 * Sets a callback that receives the XML and PNG paths once the map files are ready.
	 * @param callback The callback to be set.
	 */
	public final void setProgressCallback(StringPairCallback callback) {
		this.progressCallback = callback;
	}
	
	/**
	 * Sets a listener for the map loader.
	 * @param ml The listener to be set.
	 */
	public final void setListener(MapLoadListener ml) {
		this.listener = ml;
	}
	
	/**
	 * Loads a map of the specified name and version.
	 * @param mapName The map name.
	 * @param version The map version; may be empty.
	 * @param loadXml "true" if to load the XML file.
	 */
	public final void loadMap(String mapName, String version, String loadXml) {
		// A call made while downloads are pending is dropped, not queued.
		if (!isIdle()) {
			return;
		}
		this.mapName = mapName;
		this.loading = true;
		// Version "3" gives "floor_" + tenantId + "_png_3.png"; an empty version gives "floor_" +
		// tenantId + "_png_.png".
		if (com.ralderel.util.StringHelper.isEmpty(version)) {
			version = "";
		} version = "_" + version;
		// The local file names.
		String pngFile = mapName + "_"
			+ ThemeResources.tenantId + "_png" + version + ".png";
		String xmlFile = mapName + "_"
			+ ThemeResources.tenantId + "_xml" + version + ".xml";
		pngPath = mapDir + pngFile;
		// Empty when the XML is not requested, and the callback then receives "" as the XML path.
		xmlPath = "true".equals(loadXml) ? mapDir + xmlFile : "";
		// Downloads map PNG.
		if (!FileUtil.fileExists(pngPath)) {
			// Deletes local maps of the same name but different versions.
			FileUtil.deleteFiles(mapDir, mapName + "_"
				+ ThemeResources.tenantId + "_png_", false, false);
			// Downloads the required map version.
			pendingCount++;
			// The deletion prefix matches every version of this map, so older copies directly in
			// mapDir are removed first. The count rises before the call, so it already includes
			// this file when its listener runs.
			downloader.download(imageDir + mapName + ".png", pngPath);
		}
		// Downloads map XML.
		if ("true".equals(loadXml) && !FileUtil.fileExists(xmlPath)) {
			// Deletes local maps of the same name but different versions.
			FileUtil.deleteFiles(mapDir, mapName + "_"
				+ ThemeResources.tenantId + "_xml_", false, false);
			// Downloads the required map version.
			pendingCount++;
			// When both files are already local, nothing is pending and the progress callback runs
			// below. Otherwise the success listener runs it.
			downloader.download(imageDir + mapName + ".xml", xmlPath);
		} if (pendingCount == 0 && progressCallback != null) {
			// Calls back if the files are already on the local drive.
			progressCallback.onValues(xmlPath, pngPath);
		}
	}
	
	/**
	 * Verifies if there is only one task in the download queue.
	 * @return True if there is a single task.
	 */
	protected final boolean isSingleTask() {
		// Listeners check this before decrementing, so true means the download being reported is
		// the last one pending.
		synchronized (this) {
			return pendingCount == 1;
		}
	}
}
