/*
 * Closes the heart-rate activity by calling finish, whichever view was clicked.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 点击后关闭当前页面
 *
 */
final class HeartRateFinishClickListener implements View.OnClickListener {

	/**
	 * 所属Activity实例
	 */
	final HeartRateActivity activity;
	
	/**
	 * 构造函数，传入所属Activity
	 * @param act
	 */
	HeartRateFinishClickListener(HeartRateActivity act){
		activity = act;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
