/*
 * Handles first-aid detail messages while the activity is open. For what 20, it shows a non-empty
 * FirstAidGet array or re-posts the failure as a what 2 message carrying an Exception. For what 2,
 * it toasts that exception's text.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

final class FirstAidDetailHandler extends Handler {

	/**
	 * 所属Activity实例
	 */
	final FirstAidDetailActivity activity;
	
	/**
	 * 构造函数，接受所属Activity
	 * @param act
	 */
	FirstAidDetailHandler(FirstAidDetailActivity act){
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if(!activity.isFinishing()){
			// 20：急救详细加载结果；2：加载出错
			if(msg.what == 20){
				// Progress is hidden only for result messages, so a what 2 message leaves it
				// unchanged.
				activity.hideProgress();
				ServerResponse re = (ServerResponse) msg.obj;
				if(re != null){
					// Every failure is turned into a what 2 message, so all error toasts go
					// through the single branch below.
					if(re.getCode() == 0){
						// code为0时，message就是错误消息了
						activity.handler.obtainMessage(2, new Exception(re.getMessage())).sendToTarget();
					}else{
						JSONArray jsonArray = re.getArray("FirstAidGet");
						if(jsonArray!=null&&jsonArray.length()>0){
							activity.showDetail(jsonArray);
						}else{
							activity.handler.obtainMessage(2, new Exception("加载数据为空！")).sendToTarget();
						}
					}
				}else{
					activity.handler.obtainMessage(2, new Exception("加载数据为空！")).sendToTarget();
				}
			}else if(msg.what == 2){
				// This default text is used when the error message carries no exception.
				String msgStr = "数据加载出错！";
				if(msg.obj != null){
					Exception e = (Exception)msg.obj;
					msgStr = e.getMessage();
				}
				ToastUtil.makeText(activity, msgStr).show();
			}
		}
	}

}
