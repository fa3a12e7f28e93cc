/*
 * Once the host signals that its content view is ready, installs the "main_page" layout, whose
 * resource id ThemeResources looks up by name at run time.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

/**
 * HospMainActivity. 首页显示
 */
final class MainPageLoader implements ContentViewCallback{
	MainPageLoader(HospMainActivity activity) {
		this.activity = activity;
	}

	final HospMainActivity activity;

	@Override
	public final void onContentViewReady() {
		activity.setContentView(ThemeResources.getLayoutId(activity, "main_page"));
	}

}
