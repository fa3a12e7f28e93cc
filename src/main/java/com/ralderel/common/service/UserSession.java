/*
 * Pulls the current tenant's messages from the server and stores them locally, and sends one-off
 * requests for other functions. startSync calls getMsgInfo on a new thread with the saved
 * lastmsgtime, passes the list to saveMessages, and then refreshes the unread notification.
 * saveMessages writes rows and attachments inside one transaction and saves the advanced timestamp
 * last.
 */
package com.ralderel.common.service;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的消息与轮询请求。消息存于 msgdata 表（按租户）。
 */
public class UserSession {
	protected final BaseGlobal global;

	public UserSession(BaseGlobal global) {
		this.global = global;
	}

	/** 本租户未读消息数 */
	public int getUnreadCount(String userToken) {
		// Counts rows with IsRead 0 for AppConfig.tenantId.
		return (int) DatabaseUtils.queryNumEntries(global.getDatabase().getReadableDatabase(), "msgdata",
				"TenantID = ? AND IsRead = 0", new String[] { AppConfig.tenantId });
	}

	/**
	 * 保存服务端的消息（ID、Subject、Content、MsgType、TS_Create、TS_Expiry、Attachments），同 ID 的替换；
	 * syncMode 为 1 时先清空本租户的消息。全部写入后才推进时间戳 key。
	 */
	public void saveMessages(JSONArray rows, String key, String lastTime, int syncMode) {
		if (rows == null) {
			return;
		}
		AppService config = global.getConfig();
		// Computed before any write as the later of the saved stamp and the server's LastTime, so
		// the saved value never goes backward.
		Long stamp = config.getLastTime(key, lastTime);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = global.getDatabase().getWritableDatabase();
		db.beginTransaction();
		try {
			if (syncMode == 1) {
				db.execSQL("DELETE FROM msgdata WHERE TenantID = ?", new Object[] { tenantId });
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row == null) {
					continue;
				}
				// Deleting before inserting replaces a message with the same ID; the new row is
				// unread again even if the old one was read.
				db.execSQL("DELETE FROM msgdata WHERE TenantID = ? AND ID = ?", new Object[] { tenantId, row.optString("ID") });
				db.execSQL("INSERT INTO msgdata (TenantID, ID, Subject, MsgType, IsRead, TS_Create, TS_Expiry, Content)"
						+ " VALUES (?, ?, ?, ?, 0, ?, ?, ?)",
						new Object[] { tenantId, row.optString("ID"), row.optString("Subject"), row.optString("MsgType"),
								DateUtil.parseTime(row.optString("TS_Create")), DateUtil.parseTime(row.optString("TS_Expiry")),
								row.optString("Content") });
				// The message's attachments are replaced with this row's list, or removed when the
				// row has none.
				global.getMessageDb().saveAttachments(tenantId, row.optString("ID"), row.optJSONArray("Attachments"));
			}
			config.setLastTime(key, stamp);
			// If any statement throws, this line is skipped and endTransaction rolls back the
			// deletes and inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 后台取新消息并更新未读通知 */
	public void startSync(final boolean vibration) {
		new Thread() {
			@Override
			public void run() {
				BaseService service = global.getServerConfig();
				// LastTime is the saved stamp, which is minDate before the first sync.
				ServerResponse response = service.callTenant("CommonSvr", "{\"getMsgInfo\":{\"TenantID\":" + AppConfig.tenantId
						+ ",\"LastTime\":" + DateUtil.formatTime(global.getConfig().getLong("lastmsgtime")) + "}}");
				if (response.getCode() > 0) {
					saveMessages(response.getArray("MsgList"), "lastmsgtime", response.getString("MsgList", "LastTime"), 0);
				} else {
					Log.d(global.getAppCode(), "getMsgInfo " + response.getMessage());
				}
				// Runs after both success and failure, so the notification reflects what is stored
				// locally.
				global.getNotifier().updateUnreadNotification(getUnreadCount(service.getToken()), vibration);
			}
		}.start();
	}

	/**
	 * 发送请求 requestJson（键为功能名），tenant 为真时发往租户服务器。返回对象中 "u_功能名"
	 * 为该功能返回表的第一行；调用失败或没有数据时为 {"errInfo": 错误信息}。
	 */
	public JSONObject updateData(String requestJson, boolean tenant) throws JSONException {
		JSONObject request = new JSONObject(requestJson);
		// The first key names the function used to route the call; with several keys, only that
		// one picks the service method.
		String function = (String) request.keys().next();
		BaseService service = global.getServerConfig();
		ServerResponse response = tenant ? service.callTenant(function, requestJson) : service.callPlatform(function, requestJson);
		JSONObject reply = new JSONObject();
		for (Iterator<?> it = request.keys(); it.hasNext();) {
			String name = (String) it.next();
			JSONArray rows = response.getCode() > 0 ? response.getArray(name) : null;
			JSONObject row = rows == null ? null : rows.optJSONObject(0);
			// Example: {"getX":{...}} with a good reply gives {"u_getX": first row}; a failed call
			// gives {"u_getX":{"errInfo": message}}.
			reply.put("u_" + name, row != null ? row : new JSONObject().put("errInfo", response.getMessage()));
		}
		return reply;
	}
}
