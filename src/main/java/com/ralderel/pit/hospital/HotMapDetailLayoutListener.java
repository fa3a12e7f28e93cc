/*
 * Supplies the content view for the detail screen, resolving the hosp_hot_detail layout by name
 * through ThemeResources when TitleBarHelper calls back.
 */
package com.ralderel.pit.hospital;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class HotMapDetailLayoutListener implements ContentViewCallback {
	final HotMapDetailActivity activity;

	HotMapDetailLayoutListener(final HotMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContentViewReady() {
		this.activity.setContentView(ThemeResources.getLayoutId(
				this.activity, "hosp_hot_detail"));
	}
}
