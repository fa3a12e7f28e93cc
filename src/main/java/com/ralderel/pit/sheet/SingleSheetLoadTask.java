/*
 * Background task that downloads one sheet with its details, stores both locally for the current
 * user, and reports to the detail activity's handler. The task name is the request body sent to
 * "getSingleSheet" and the payload is the sheet id. Status 1 posts what 21 with the sheet id; any
 * other status posts what 2 with the server message, and an exception posts what 2 with null.
 */
package com.ralderel.pit.sheet;

import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

final class SingleSheetLoadTask extends
		com.ralderel.common.rights.TaskThread {
	final DocSumSheetDetailActivity activity;

	SingleSheetLoadTask(DocSumSheetDetailActivity activity,
			String taskName, Object payload) {
		super(taskName, 0,0, payload);
		this.activity = activity;
	}

	@Override
	public final void run() {
		ServerResponse response = null;
		try {
			String userCode = this.activity.appGlobal.getAccountManager()
					.getToken();
			// A payload that is not a String throws here and ends in the catch branch as a what 2
			// message.
			String sheetId = (String) this.payload;

			response = this.activity.appGlobal
					.getAccountManager().callTenant("getSingleSheet",
							this.taskName);
			SheetSyncStore sheetSyncStore;
			if (response.getStatus() == 1) {
				sheetSyncStore = this.activity.appGlobal.getShortcutHelper()
						.getDownloader();
				// 保存表单
				sheetSyncStore.saveSheets(userCode,
						response.getTable("SheetList"), "");

				// 保存表单详细内容
				sheetSyncStore
						.saveSheetDetails(sheetId, userCode,
								response.getTable("SheetDetail"), "");

				this.activity.handler.sendMessage(this.activity.handler
						.obtainMessage(
								21,
								0,
								0, this.payload));
			} else {
				this.activity.handler.sendMessage(this.activity.handler
						.obtainMessage(2,
								0, 0, response.getMessage()));
			}
		} catch (Exception e) {
			LogUtil.logError(
					DocSumSheetDetailActivity.TAG,
					"SingleSheet loadData" + e.getMessage());
			// A null obj makes SumSheetDetailHandler fall back to its default failure text.
			this.activity.handler.sendMessage(this.activity.handler
					.obtainMessage(2,
							0, 0, null));
		} finally {
			// The response is released whether saving finished or threw.
			if (response != null) {
				response.release();
			}
		}
	}
}
