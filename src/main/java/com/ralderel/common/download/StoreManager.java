package com.ralderel.common.download;

import com.ralderel.common.ui.BaseGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application's download-manager tasks; release() stops them when the app closes.
 */
public final class StoreManager {

	final BaseGlobal app;
	final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public StoreManager(BaseGlobal app) {
		this.app = app;
	}

	public void release() {
		for (DownloadTask task : tasks) {
			task.stop();
		}
		tasks.clear();
	}
}
