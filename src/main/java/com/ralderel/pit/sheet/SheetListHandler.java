package com.ralderel.pit.sheet;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.util.LogUtil;

import org.json.JSONArray;

final class SheetListHandler extends Handler
{
	private final DocSheetListActivity activity;

	SheetListHandler(DocSheetListActivity paramDocSheetListActivity)
	{
		this.activity = paramDocSheetListActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		if (this.activity.isFinishing())
		{
			LogUtil.logDebug(DocSheetListActivity.TAG,
					"DocSheetListActivity is finish...");
		}
		else if (paramMessage.what == 21)
		{// 汇总表单列表加载结果

			ServerResponse localServerResponse = (ServerResponse) paramMessage.obj;
			if ((localServerResponse != null)
					&& (localServerResponse.getDataCount() != 0))
			{
				this.activity.sumSheetList = localServerResponse
						.getTable("PatSumSheetList");
				this.activity.renderSumSheets(this.activity.sumSheetList);
				localServerResponse.release();
			}
			else
			{
				if (localServerResponse != null)
					ToastUtil.makeToast(this.activity, localServerResponse.getMessage()).show();
				LogUtil.logDebug(DocSheetListActivity.TAG,
						"loading sum sheet error!");
			}
			this.activity.dismissLoading();
		}
		else if (paramMessage.what == 5)
		{// 表单及详细内容同步结果

			ServerResponse localServerResponse = (ServerResponse) paramMessage.obj;
			if (localServerResponse.getStatus() == 0)
			{
				ToastUtil.makeToast(this.activity, localServerResponse.getMessage())
						.show();
				LogUtil.logDebug(DocSheetListActivity.TAG,
						"loading sum sheet error!");
			}
			else
			{
				String userCode = StringUtils.normalize(this.activity.appGlobal
						.getAccountManager().getToken());

				SheetSyncStore sheetSyncStore = this.activity.dataSource;
				// 保存表单
				JSONArray jsonArray = localServerResponse.getTable("SheetList");
				String lastTime = localServerResponse.getTableAttribute("SheetList", "LastTime");
				localServerResponse.getTableParam("SheetList", "EmptyData");
				sheetSyncStore.saveBasicSheets(jsonArray, lastTime);

				// 保存表单详细内容
				SheetSyncStore sheetSyncStore2 = this.activity.dataSource;
				JSONArray rows = localServerResponse.getTable("SheetDetail");
				String syncTime = localServerResponse.getTableAttribute("SheetDetail", "LastTime");
				localServerResponse.getTableParam("SheetDetail", "EmptyData");
				sheetSyncStore2.saveSheetDetailRows(rows, syncTime);

				this.activity.appGlobal.getShortcutHelper().saveUserDownTime(userCode, "lastbizsheet",
						localServerResponse.getTableAttribute("SheetList","LastTime"));
				this.activity.appGlobal.getShortcutHelper().saveUserDownTime(userCode, "lastbizsheetdetail",
						localServerResponse.getTableAttribute("SheetDetail","LastTime"));
			}
			this.activity.showSheetList(this.activity.currentTab);
			this.activity.dismissLoading();
		}
	}
}
