/*
 * Receives load results for the sheet list activity on this handler's thread and updates the
 * screen and the local store. Messages with what 21 carry a ServerResponse holding the summary
 * sheet table, which is kept on the activity and rendered. Messages with what 5 carry a sync
 * response whose sheet and detail tables are saved before the list is redrawn for the current tab.
 * Both paths end by dismissing the loading indicator.
 */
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

	SheetListHandler(DocSheetListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Once the activity is finishing, results are only logged, so no view or dialog of a
		// closing screen is touched.
		if (this.activity.isFinishing())
		{
			LogUtil.logDebug(DocSheetListActivity.TAG,
					"DocSheetListActivity is finish...");
		}
		else if (msg.what == 21)
		{// 汇总表单列表加载结果

			ServerResponse response = (ServerResponse) msg.obj;
			// A present response with zero data rows goes to the error branch and shows its
			// message; a null response is only logged.
			if ((response != null)
					&& (response.getDataCount() != 0))
			{
				this.activity.sumSheetList = response
						.getTable("PatSumSheetList");
				this.activity.renderSumSheets(this.activity.sumSheetList);
				response.release();
			}
			else
			{
				if (response != null)
					ToastUtil.makeToast(this.activity, response.getMessage()).show();
				LogUtil.logDebug(DocSheetListActivity.TAG,
						"loading sum sheet error!");
			}
			this.activity.dismissLoading();
		}
		else if (msg.what == 5)
		{// 表单及详细内容同步结果

			ServerResponse response = (ServerResponse) msg.obj;
			if (response.getStatus() == 0)
			{
				ToastUtil.makeToast(this.activity, response.getMessage())
						.show();
				LogUtil.logDebug(DocSheetListActivity.TAG,
						"loading sum sheet error!");
			}
			else
			{
				// The normalized account token keys the per-user download times saved after both
				// tables.
				String userCode = StringUtils.normalize(this.activity.appGlobal
						.getAccountManager().getToken());

				SheetSyncStore sheetSyncStore = this.activity.dataSource;
				// 保存表单
				JSONArray jsonArray = response.getTable("SheetList");
				String lastTime = response.getTableAttribute("SheetList", "LastTime");
				response.getTableParam("SheetList", "EmptyData");
				// Sheets are saved with the LastTime attribute of their own table, and details
				// below with theirs.
				sheetSyncStore.saveBasicSheets(jsonArray, lastTime);

				// 保存表单详细内容
				SheetSyncStore sheetSyncStore2 = this.activity.dataSource;
				JSONArray rows = response.getTable("SheetDetail");
				String syncTime = response.getTableAttribute("SheetDetail", "LastTime");
				response.getTableParam("SheetDetail", "EmptyData");
				sheetSyncStore2.saveSheetDetailRows(rows, syncTime);

				// Each table's LastTime attribute is also stored per user, under "lastbizsheet"
				// and "lastbizsheetdetail".
				this.activity.appGlobal.getShortcutHelper().saveUserDownTime(userCode, "lastbizsheet",
						response.getTableAttribute("SheetList","LastTime"));
				this.activity.appGlobal.getShortcutHelper().saveUserDownTime(userCode, "lastbizsheetdetail",
						response.getTableAttribute("SheetDetail","LastTime"));
			}
			// Runs after either status, so the list is rebuilt from the store for the current tab
			// even when the sync reported status 0.
			this.activity.showSheetList(this.activity.currentTab);
			this.activity.dismissLoading();
		}
	}
}
