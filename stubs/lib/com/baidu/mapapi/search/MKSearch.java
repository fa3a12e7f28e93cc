// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKSearch (vendor jar, not served
// by any registry). The search service can't be reached, so each search is accepted (returns 0) and
// answered on the main thread as the service answers a search it finds nothing for: a null result
// with error ERROR_RESULT_NOT_FOUND.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	public int goToPoiPage(int page) {
		return answer(0);
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return answer(1);
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(2);
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(3);
	}

	private int answer(final int kind) {
		if (listener == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (kind == 0) {
					l.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
				} else if (kind == 1) {
					l.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else if (kind == 2) {
					l.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					l.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}
}
