package com.ralderel.pit.sheet;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.util.LogUtil;

final class SumSheetDetailHandler extends Handler {
	private final DocSumSheetDetailActivity activity;

	SumSheetDetailHandler(DocSumSheetDetailActivity paramDocSumSheetDetailActivity) {
		this.activity = paramDocSumSheetDetailActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		if (this.activity.isFinishing()) {
			LogUtil.logDebug(DocSumSheetDetailActivity.TAG, "DocSumSheetDetailActivity except finish");
		} else if (paramMessage.what == 21) {// 读取数据成功，返回数据表单内容
			this.activity.dismissLoading();
			DocSumSheetDetailActivity.access$700(this.activity, (String) paramMessage.obj,
					this.activity.sheetName);
		} else if (paramMessage.what == 2) {
			this.activity.dismissLoading();
			String msg = (String) paramMessage.obj;
			if(StringUtils.isEmpty(msg)){
				msg="下载表单文书数据失败！";
			}
			ToastUtil.makeToast(this.activity,msg).show();
		}
	}
}
