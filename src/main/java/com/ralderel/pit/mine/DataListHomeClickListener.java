/*
 * Handles the home button on the data list screen by returning to HospMainActivity from the stored
 * list activity and playing a slide-left-in, slide-right-out transition.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;

/**
 * <p>Class: com.ralderel.pit.mine.DataListHomeClickListener </p>
 * <p>Description: 首页按钮单击事件</p>
 *
 */
final class DataListHomeClickListener implements View.OnClickListener {

	/** 父对象 */
	final DataListActivity dataListActivity;
	
	/**
	 * 构造函数
	 */
	DataListHomeClickListener(DataListActivity DataListActivity) {
		this.dataListActivity = DataListActivity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.dataListActivity, HospMainActivity.class);
		// CLEAR_TOP closes the activities above an existing HospMainActivity in the task, so the
		// user is not given a second copy on top of the list screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.dataListActivity.startActivity(intent);
		// This has to follow startActivity so that it replaces the default animation for this
		// switch.
		this.dataListActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
