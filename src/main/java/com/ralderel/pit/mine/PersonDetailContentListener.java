/*
 * When onContentViewReady is called, this installs the person_detail_page layout on the detail
 * activity. The layout id is resolved by name through ThemeResources, so the active theme chooses
 * the resource.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailContentListener </p>
 * <p>Description: 设置详情页布局</p>
 *
 */
final class PersonDetailContentListener implements ContentViewCallback {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailContentListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralderel.ui.ContentViewCallback#onContentViewReady()
	 */
	@Override
	public final void onContentViewReady() {
		activity.setContentView(ThemeResources.getLayoutId(this.activity, "person_detail_page"));
	}
}
