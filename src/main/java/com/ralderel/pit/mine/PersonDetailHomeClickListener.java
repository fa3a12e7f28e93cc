/*
 * Home button handler for the detail page. It brings up HospMainActivity with the activities above
 * it in the task cleared.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailHomeClickListener </p>
 * <p>Description: 返回首页</p>
 *
 */
final class PersonDetailHomeClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailHomeClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		// No overridePendingTransition follows, so the default animation plays, unlike the data
		// list home button.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
