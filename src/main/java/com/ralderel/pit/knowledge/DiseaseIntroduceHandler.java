/*
 * Applies disease introduction results on the handler's thread while the activity is open.
 * Progress is hidden first. Message 2 calls showDetail with null, and message 20 shows the first
 * object of the response's DiseaseGet array.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

final class DiseaseIntroduceHandler extends Handler {

	/**
	 * 所属Activity实例
	 */
	final DiseaseIntroduceActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	DiseaseIntroduceHandler(DiseaseIntroduceActivity act){
		activity = act;
	}
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after finish has started are dropped, so a closing screen is not
		// updated.
		if(!activity.isFinishing()){
			activity.hideProgress();
			// Any other what value only hides the progress.
			switch(msg.what){
			// 加载出错
			case 2:
				DiseaseIntroduceActivity.showDetail(activity, null);
				break;
			// 疾病说明加载结果
			case 20:
				if(msg.obj!=null){
					ServerResponse res = (ServerResponse) msg.obj;
					if(res != null && res.getCode()!= 0){
						// Code=0时，忽略
						JSONArray ja = res.getArray("DiseaseGet");
						// Only a non-empty array updates the screen; an empty one leaves it
						// unchanged.
						if (ja.length() > 0) {
							// 显示疾病说明
							DiseaseIntroduceActivity.showDetail(activity, ja.optJSONObject(0));
						}
					}
				}
				break;
			}
		}
	}

}
