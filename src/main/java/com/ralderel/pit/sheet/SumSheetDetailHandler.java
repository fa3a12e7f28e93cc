/*
 * Handles the outcome that SingleSheetLoadTask posts. What 21 dismisses the loading indicator and
 * shows the first page of the sheet whose id is in obj, under the activity's sheetName; what 2
 * dismisses it and toasts the message in obj.
 */
package com.ralderel.pit.sheet;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.util.LogUtil;

final class SumSheetDetailHandler extends Handler {
	private final DocSumSheetDetailActivity activity;

	SumSheetDetailHandler(DocSumSheetDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (this.activity.isFinishing()) {
			LogUtil.logDebug(DocSumSheetDetailActivity.TAG, "DocSumSheetDetailActivity except finish");
		} else if (message.what == 21) {// 读取数据成功，返回数据表单内容
			this.activity.dismissLoading();
			DocSumSheetDetailActivity.showSheetFirstPage(this.activity, (String) message.obj,
					this.activity.sheetName);
		} else if (message.what == 2) {
			this.activity.dismissLoading();
			String msg = (String) message.obj;
			// A null or empty obj, as the task sends after an exception, is replaced with a fixed
			// failure text.
			if(StringUtils.isEmpty(msg)){
				msg="下载表单文书数据失败！";
			}
			ToastUtil.makeToast(this.activity,msg).show();
		}
	}
}
