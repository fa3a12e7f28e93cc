/*
 * Routes clicks to the activity's static toggleLight or togglePower by comparing view identity
 * with light_btn and power_btn. Any other view does nothing.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 按钮点击事件响应
 *
 */
final class HeartRateButtonClickListener implements View.OnClickListener {

	/**
	 * 所属Activity实例
	 */
	final HeartRateActivity activity;
	
	/**
	 * 构造函数，传入所属Activity
	 * @param act
	 */
	HeartRateButtonClickListener(HeartRateActivity act){
		activity = act;
	}
	
	@Override
	public final void onClick(View v) {
		if(v == activity.light_btn){
			HeartRateActivity.toggleLight(activity);
		}else if(v == activity.power_btn){
			HeartRateActivity.togglePower(activity);
		}
	}

}
