/*
 * Routes map-dialog events to HospMapActivity. Paging asks routeSearcher for the neighbouring POI
 * page and refuses to go past either end. Picking or choosing an item first sends code 97, which
 * HospMapHandler turns into a progress display, and hides the popup. Code 98 is sent to hide the
 * progress again when the index falls outside the loaded results.
 */
package com.ralderel.pit.hospital;

import android.os.Message;
import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.map.MapDialogCallback;

import java.util.HashMap;
import java.util.Map;

final class HospMapCallback implements MapDialogCallback {
	final HospMapActivity activity;

	HospMapCallback(final HospMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wraps the target page index under the key "num" in the message object passed to poiPage.
	 */
	private static Message buildPageMessage(int pageIndex) {
		Message message = new Message();
		Map obj = new HashMap();
		obj.put("num", pageIndex);
		message.obj = obj;
		return message;
	}

	@Override
	public final void onNextPage() {
		// Page indices run from 0 to getNumPages() - 1. With 5 pages, index 4 is the last page and
		// gets the toast instead of a request.
		if (this.activity.poiResult.getPageIndex() == this.activity.poiResult.getNumPages() - 1) {
			ToastUtil.showMessage(HospMapActivity.parentActivity, "已到最后一页！");
		} else {
			HospMapActivity.routeSearcher.poiPage(buildPageMessage(this.activity.poiResult.getPageIndex() + 1));
		}
	}

	@Override
	public final void onItemPicked(int itemIndex) {
		this.activity.handler.sendEmptyMessage(97);
		HospMapActivity.popupView.setVisibility(View.GONE);
		this.activity.selectPlan(itemIndex);
	}

	@Override
	public final void onPrePage() {
		if (this.activity.poiResult.getPageIndex() == 0) {
			ToastUtil.showMessage(HospMapActivity.parentActivity, "已到第一页！");
		} else {
			// Going back from page 3 requests page 2. Page 0 never reaches this line.
			HospMapActivity.routeSearcher.poiPage(buildPageMessage(this.activity.poiResult.getPageIndex() - 1));
		}
	}

	@Override
	public final void onItemChosen(int itemIndex) {
		this.activity.handler.sendEmptyMessage(97);
		HospMapActivity.popupView.setVisibility(View.GONE);
		boolean foundTransit = false;
		boolean foundRoute = false;
		// A transit plan covers itemIndex when its line count plus route count is larger. For
		// example, 2 lines and 1 route accept indices 0 to 2.
		if (this.activity.transitPlan != null
				&& this.activity.transitPlan.getNumLines() + this.activity.transitPlan.getNumRoute() > itemIndex) {
			foundTransit = true;
		}
		if (this.activity.route != null && this.activity.route.getNumSteps() > itemIndex) {
			foundRoute = true;
		}
		// If neither the transit plan nor the route covers the index, progress is hidden and
		// nothing is shown on the map.
		if (!(foundTransit || foundRoute)) {
			this.activity.handler.sendEmptyMessage(98);
		} else {
			this.activity.showPointOnMap(itemIndex);
		}
	}

	@Override
	public final void onItemMarked(int itemIndex) {
		// A null poiResult, or an index at or beyond the POI count, only hides the progress.
		if (this.activity.poiResult == null || this.activity.poiResult.getAllPoi().size() <= itemIndex) {
			this.activity.handler.sendEmptyMessage(98);
		} else {
			HospMapActivity.placeholder();
		}
	}
}
