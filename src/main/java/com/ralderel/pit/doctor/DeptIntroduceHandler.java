/*
 * Finishes department detail loading on the thread that built this handler. It hides the progress,
 * and for message 20 with a non-zero status it stores the returned DeptDetail array in the cache
 * before redisplaying. Error message 2 only redisplays the cached data.
 */
package com.ralderel.pit.doctor;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

/**
 * DeptIntroduceHandler. 科室介绍。
 */
final class DeptIntroduceHandler extends Handler {
	final DeptIntroduceActivity activity;

	DeptIntroduceHandler(DeptIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A finishing activity gets no update, and its progress is left as it is.
		if (activity.isFinishing()) {
			return;
		}
		
		activity.hideProgress();
		
		if (msg.what == 20) {
			ServerResponse response = (ServerResponse) msg.obj;
			
			if (response != null && response.getStatus() != 0) {
				JSONArray data = response.getData("DeptDetail");
				//插入科室明细到缓存
				activity.app.getShortcutHelper().updateDeptDetail(activity.deptCode, data);
			}
			
			activity.showDeptDetail();
		}
		else if (msg.what == 2) {
			activity.showDeptDetail();
		}
	}

}
