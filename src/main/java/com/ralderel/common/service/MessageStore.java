/*
 * Reads and writes messages and their attachments through the helper passed in. One query returns
 * a whole conversation, send appends a reply to it, and the other methods delete rows or replace a
 * message's attachments.
 */
package com.ralderel.common.service;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息及其附件（msgdata、msgattach 表）。会话为一条消息与对它发出的回复（ID 为原 ID 加 "-R" 与时间）。
 */
public class MessageStore {
	private final DatabaseHelper db;

	public MessageStore(DatabaseHelper db) {
		this.db = db;
	}

	/**
	 * 消息 _id 所在的会话，按时间先后；列 0-8 为 msgdata 的列，9 附件类型 Code，10 附件 _id，
	 * 11 附件文件名，12 语音附件的文件名（其他附件为 null）。
	 */
	public Cursor query(String id) {
		// The LIKE on o.ID || '-R%' pulls in every reply. The LEFT JOIN repeats a message once per
		// attachment, or keeps it once with null attachment columns.
		return db.getReadableDatabase().rawQuery("SELECT m.*, a.Code, a._id, a.Name,"
				+ " CASE WHEN a.Code = 'Audio' THEN a.Name END FROM msgdata o JOIN msgdata m ON m.TenantID = o.TenantID"
				+ " AND (m.ID = o.ID OR m.ID LIKE o.ID || '-R%') LEFT JOIN msgattach a ON a.TenantID = m.TenantID"
				+ " AND a.MsgID = m.ID WHERE o._id = ? ORDER BY m.TS_Create, m._id", new String[] { id });
	}

	/** 在消息 _id 的会话里存一条已发出的回复 */
	public void send(String id, String text) {
		long now = System.currentTimeMillis();
		// Tenant and ID come from the source row, and nothing is inserted if no row has that _id.
		// Example: source "M1" sent at 1700 ms gets ID "M1-R1700". IsRead 1 keeps the user's own
		// reply out of the unread count.
		db.getWritableDatabase().execSQL("INSERT INTO msgdata (TenantID, ID, Subject, MsgType, IsRead, TS_Create, Content)"
				+ " SELECT TenantID, ID || '-R' || ?, ?, 'Reply', 1, ?, ? FROM msgdata WHERE _id = ?",
				new Object[] { now, text, now, text, id });
	}

	/** 替换消息 msgId 的附件为 attachments（[{Code, Name}]） */
	public void saveAttachments(String tenantId, String msgId, JSONArray attachments) {
		db.getWritableDatabase().execSQL("DELETE FROM msgattach WHERE TenantID = ? AND MsgID = ?", new Object[] { tenantId, msgId });
		// A null array only deletes, leaving the message with no attachments.
		for (int i = 0; attachments != null && i < attachments.length(); i++) {
			JSONObject att = attachments.optJSONObject(i);
			db.getWritableDatabase().execSQL("INSERT INTO msgattach (TenantID, MsgID, Code, Name) VALUES (?, ?, ?, ?)",
					new Object[] { tenantId, msgId, att.optString("Code"), att.optString("Name") });
		}
	}

	public void deleteMessage(String id) {
		db.getWritableDatabase().execSQL("DELETE FROM msgdata WHERE _id = ?", new Object[] { id });
	}

	public void deleteAttachment(String id) {
		db.getWritableDatabase().execSQL("DELETE FROM msgattach WHERE _id = ?", new Object[] { id });
	}
}
