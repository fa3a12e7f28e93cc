/*
 * When run, scrolls the composite view to x 0, y 60 pixels and logs the flipper's top position for
 * debugging.
 */
package com.ralderel.pit;

import com.ralderel.util.LogUtil;
import com.ralderel.view.CompositeScrollView;

final class ScrollToTopRunnable implements Runnable {
	final HospMainActivity activity;
	final CompositeScrollView scrollView;

	ScrollToTopRunnable(HospMainActivity activity, CompositeScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, 60);
		LogUtil.logDebug(HospMainActivity.TAG, "TOP:" + activity.flipper.getTop());
	}
}
