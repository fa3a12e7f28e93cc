/*
 * Opens the app's private SharedPreferences file, named by the app code. close() only drops the
 * reference and leaves the stored values in place.
 */
package com.ralderel.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralderel.common.ui.BaseGlobal;

/**
 * 应用的 SharedPreferences（文件名为应用代码），随应用资源一起释放。
 */
public final class PreferenceStore {
	private SharedPreferences preferences;

	public PreferenceStore(BaseGlobal global) {
		preferences = global.getSharedPreferences(global.getAppCode(), Context.MODE_PRIVATE);
	}

	public void close() {
		preferences = null;
	}
}
