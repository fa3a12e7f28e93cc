/*
 * Shows the pic_accuracy drawable that matches the value in arg1 in the activity's heart image.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

/**
 * 接收准确度的消息并执行UI更新
 */
final class HeartRateAccuracyHandler extends Handler {

	/**
	 * 所属Activity实例
	 */
	final HeartRateActivity activity;
	
	/**
	 * 传入所属Activity，构造Handler
	 * @param act
	 */
	HeartRateAccuracyHandler(HeartRateActivity act){
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Worked values: arg1 75 gives 5; 11 to 29 give 0; 10 or less becomes 1; 100 or more
		// becomes 7.
		int accuracy = (msg.arg1-20)/10;
		if(accuracy<0){
			accuracy = 1; 
		}
		if(accuracy>7){
			accuracy = 7;
		}
		String resName = "pic_accuracy_0" + accuracy;
		int imageId = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
		activity.heart_img.setImageResource(imageId);
	}

}
