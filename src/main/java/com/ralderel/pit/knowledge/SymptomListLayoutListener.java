/*
 * Runs after a layout pass and sets the load panel's top margin to the measured height of the tag
 * handle view.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 默认加载时动态调用，设置加载面板的Top margin
 * 以切合实际的控制栏的高度
 */
final class SymptomListLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	//所属Activity实例
	final SymptomListActivity activity;
	//构造函数，传入所属Activity实例
	SymptomListLayoutListener(SymptomListActivity act) {
		activity = act;
	}
	@Override
	public final void onGlobalLayout() {
		// The listener unregisters itself first, so the margin is set once rather than on every
		// later layout.
		activity.tagHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.loadPanel.getLayoutParams();
		params.topMargin = activity.tagHandle.getHeight();
	}

}
