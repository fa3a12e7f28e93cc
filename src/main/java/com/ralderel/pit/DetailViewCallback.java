/*
 * Supplies the detail page layout to the detail activity as its content view once the callback's
 * owner calls onContentViewReady.
 */
package com.ralderel.pit;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class DetailViewCallback implements ContentViewCallback {
	final TechDetailActivity activity;
	
	DetailViewCallback( final TechDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContentViewReady() {
		activity.setContentView(R.layout.deptdetail_page);
	}
}
