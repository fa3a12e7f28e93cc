/*
 * Close button handler for the registration screen. It closes the tracked activities, finishes
 * this one and plays a slide transition.
 */
package com.ralderel.pit.mine;

import android.view.View;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.ActivityUtil;

/**
 * <p>Class: com.ralderel.pit.mine.RegisterCloseClickListener </p>
 * <p>Description: 关闭注册页面</p>
 *
 */
final class RegisterCloseClickListener implements View.OnClickListener {

	/** 操作父对象 */
	final RegisterActivity activity;
	
	/**
	 * 构造函数
	 */
	RegisterCloseClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// closeAll runs first, and this activity is still finished explicitly afterward.
		ActivityUtil.closeAll(this.activity);
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
