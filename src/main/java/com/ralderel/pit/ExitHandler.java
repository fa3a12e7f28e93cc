/*
 * Reacts to numbered messages on the hospital main screen's thread: 6 restarts at the start screen
 * and ends the process, 21 stores a full server response locally, 5 redraws the content and closes
 * the progress dialog, 8 does the same only for the home-page picture notice, and 2 shows an error
 * toast. After handling 21 it posts 5 to itself unless a home-page picture download is flagged, in
 * which case the redraw waits for message 8. Every message is dropped once the activity is
 * finishing.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.BusMessage;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.sync.DataSync;
import com.ralderel.util.StringHelper;

import org.json.JSONArray;

final class ExitHandler extends Handler {
	final HospMainActivity activity;

	ExitHandler(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		} else {
			if (msg.what == 6) {
				activity.finish();

				Intent intent = new Intent(activity,
						SmartPitMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.app.terminateProcess();
				return;
			}

			if (msg.what == 21) {
				// Offline mode is switched on for every message 21, even when the response is null
				// or has code 0 and nothing gets saved.
				activity.app.setOfflineMode(true);

				boolean hasPic = false;
				if (msg.obj != null) {
					ServerResponse response = (ServerResponse) msg.obj;
					// A code of 0 skips all saving; hasPic then stays false, so the screen is
					// still redrawn from whatever was stored earlier.
					if (response != null && response.getCode() != 0) {
						activity.dataManager.saveDepts(
								response.getArray("DeptList"),
								response.getLastTime("DeptList", "LastTime"));
						activity.dataManager.saveDoctors(
								response.getArray("DoctorList"),
								response.getLastTime("DoctorList", "LastTime"));
						activity.dataManager.saveBasicInfo(
								response.getArray("BasicInfo"),
								response.getLastTime("BasicInfo", "LastTime"),
								response.isEmptyData("BasicInfo", "EmptyData"));

						DataSync dataManager = activity.dataManager;
						JSONArray mappings = response.getArray("MDRDeptMapping");
						String mappingTime = response.getLastTime("MDRDeptMapping", "LastTime");
						response.isEmptyData("MDRDeptMapping", "EmptyData");
						dataManager.saveDeptMappings(mappings, mappingTime);

						activity.dataManager.saveBasicInfo(
								response.getArray("BasicInfo"),
								response.getLastTime("BasicInfo", "LastTime"), 0);
						activity.dataManager.saveConfig(
								response.getArray("Config"),
								response.getLastTime("Config", "LastTime"));

						// The message timestamp is stored under lastmsgtime here, and the same key
						// and time are passed to saveMessages below.
						activity.dataManager.saveDownTime("lastmsgtime",
								response.getLastTime("MsgList", "LastTime"));
						activity.dataManager
								.checkPictureUpdates(response.getArray("Config"));

						// Read only after checkPictureUpdates has seen the Config list; a value of
						// "1" makes the redraw wait for message 8 instead of posting 5.
						hasPic = "1".equals(activity.settings
								.getValue("Down/Picture/HomePage"));

						activity.app.getUserSession().saveMessages(
								response.getArray("MsgList"), "lastmsgtime",
								response.getLastTime("MsgList", "LastTime"), 0);
						// The sheet tables are saved through the downloader's store, each with its
						// array, last time and empty-data flag from the response.
						SheetSyncStore sheetStore = activity.dataManager.getDownloader();
						
						sheetStore.saveMdSheets(
								response.getArray("MDSheet"),
								response.getLastTime("MDSheet", "LastTime"),
								response.isEmptyData("MDSheet", "EmptyData"));
						sheetStore.saveMdSheetTrees(
								response.getArray("MDSheetTree"),
								response.getLastTime("MDSheetTree", "LastTime"),
								response.isEmptyData("MDSheetTree", "EmptyData"));

						sheetStore.saveMdSheetItems(
								response.getArray("MDSheetItem"),
								response.getLastTime("MDSheetItem", "LastTime"),
								response.isEmptyData("MDSheetItem", "EmptyData"));

						sheetStore.saveMdSheetItemOptions(
								response.getArray("MDSheetItemOption"),
								response.getLastTime("MDSheetItemOption", "LastTime"),
								response.isEmptyData("MDSheetItemOption",
										"EmptyData"));


						sheetStore.saveMdReportColumns(
								response.getArray("MDSheetReportColumn"),
								response.getLastTime("MDSheetReportColumn", "LastTime"),
								response.isEmptyData("MDSheetReportColumn",
										"EmptyData"));
					}
				}
				if (!hasPic) {
					activity.exitHandler.obtainMessage(5)
							.sendToTarget();
				}
				return;
			}

			if (msg.what == 5) {
				activity.refreshContent();
				HospMainActivity.hideProgress(activity);
				return;
			}

			if (msg.what == 8) {
				if (msg.obj != null) {
					BusMessage o = (BusMessage) msg.obj;

					// Notices for any other key are ignored, so the progress dialog stays up until
					// the home-page picture notice or message 5 arrives.
					if ("Down/Picture/HomePage".equals(o.data)) {
						activity.refreshContent();
						HospMainActivity.hideProgress(activity);
						return;
					}
				}
				return;
			}

			if (msg.what == 2) {
				// Fallback text used when the message carries no exception or the exception's
				// message is empty.
				String errorMsg = "更新数据信息失败！";
				if (msg.obj != null) {
					errorMsg = ((Exception) msg.obj).getMessage();
					if (StringHelper.isEmpty(errorMsg)) {
						errorMsg = "更新数据信息失败！";
					}
				}

				ToastUtil.showToast(activity, errorMsg);
				return;
			}
		}
	}
}
