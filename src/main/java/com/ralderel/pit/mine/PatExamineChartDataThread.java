/*
 * Loads lab results for the configured user and the activity's itemCode off the main thread. It
 * stores them as JSON in activity.results, then posts message 20 so the handler draws the chart.
 */
package com.ralderel.pit.mine;

import android.database.Cursor;

import com.ralderel.util.LogUtil;

final class PatExamineChartDataThread extends Thread {

	PatExamineChartDataThread(PatExamineChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void run() {
		try {
		    // If any step throws, the error is only logged and message 20 is never sent, so no
		    // chart is drawn.
		    Cursor cursor = activity.appGlobal.getSettings().getLisResults(activity.appGlobal.getConfig().getUserId(), "-1", activity.itemCode);
			activity.results = activity.appGlobal.getSettings().toJsonArray(cursor, "");
			cursor.close();
			// The message is posted only after results is assigned, so the handler reads the
			// finished array.
			activity.handler.obtainMessage(20).sendToTarget();
		} catch (Exception e) {
			LogUtil.error(PatExamineChartActivity.TAG, "PatBodyData QryData" + e.getMessage());
		}
	}

	private final PatExamineChartActivity activity;
}
