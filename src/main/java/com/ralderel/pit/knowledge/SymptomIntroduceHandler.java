/*
 * Applies symptom introduction results while the activity is open. A non-empty SymptomGet array
 * shows its first object. Any other result is re-posted as what 2, which calls showIntroduce with
 * null and false.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

final class SymptomIntroduceHandler extends Handler {

	/**
	 * 所属Activity实例
	 */
	final SymptomIntroduceActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	SymptomIntroduceHandler(SymptomIntroduceActivity act){
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if(!activity.isFinishing()){
			String msgStr = "数据加载为空！";
			activity.hideProgress();
			switch(msg.what){
			// 加载出错
			case 2:
				activity.showIntroduce(null, false);
				break;
			// 症状介绍加载结果
			case 20:					
				if (msg.obj != null) {
					ServerResponse res = (ServerResponse) msg.obj;
					JSONArray jsonArray = res.getArray("SymptomGet");
					if (jsonArray != null && jsonArray.length() > 0) {
						// 显示症状介绍
						activity.showIntroduce(jsonArray.optJSONObject(0), true);
						// Returning here skips the error post below.
						return;
					}else{
						// The server's message replaces the default text here, while a null obj
						// keeps the default.
						msgStr = res.getMessage(); 	
					}
				}
				// Case 2 does not read the exception, so msgStr is not displayed by this handler.
				activity.handler.obtainMessage(2, new Exception(msgStr)).sendToTarget();
				break;
			}
		}
	}

}
