/*
 * When the content-view callback fires, sets the heart-rate activity's layout.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class HeartRateLayoutLoader implements ContentViewCallback {

	/**
	 * 所属Activity实例
	 */
	final HeartRateActivity activity;
	
	/**
	 * 构造函数，传入宿主Activity
	 * @param act
	 */
	HeartRateLayoutLoader(HeartRateActivity act){
		activity = act;
	}
	
	@Override
	public final void onContentViewReady() {
		// The layout id is resolved by the name heartdetail_page through ThemeResources at run
		// time, not from a fixed R.layout constant.
		activity.setContentView(ThemeResources.getLayoutId(activity, "heartdetail_page"));
	}

}
