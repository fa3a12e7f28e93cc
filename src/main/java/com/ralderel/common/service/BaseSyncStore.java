/*
 * Helpers for merging per-tenant temporary tables into the real ones and for marking rows through
 * an upload batch. A merge first deletes the real rows that the temp table replaces, matched on
 * key columns, and then copies the temp rows in. removeRows moves rows through the batch states by
 * flipping the sign of UpdateFlag and setting or clearing SyncID.
 */
package com.ralderel.common.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.rights.AppConfig;

/**
 * 同步存储的公共部分：按租户的临时表合并，以及上传批次的状态。
 * 临时表中 TenantID 为 -99 的行表示删除，不复制到正式表。
 */
public abstract class BaseSyncStore {

	/** 上传批次开始：有修改的行记下批次号，标志取负（buildSheetJson 按负值输出） */
	public static final int BATCH_START = 1;
	/** 服务端已接收：删除标记为删除的行，其余行清除标志 */
	public static final int BATCH_DONE = 3;
	/** 上传失败：恢复批次开始前的标志 */
	public static final int BATCH_FAILED = 0;

	/** 租户 "-1" 得到 appconfig_m1 这样合法的表名 */
	public String tempTableName(String table, String tenantId) {
		return table + "_" + tenantId.replace("-", "m");
	}

	/** 删除正式表中被临时表按 ID 替换的行 */
	public void deleteReplacedRows(SQLiteDatabase db, String tmp, String table, String where, String[] args) {
		deleteReplacedRowsByKeys(db, tmp, table, "ID", where, args);
	}

	/** 删除正式表中与临时表键列（逗号分隔）相同的行 */
	public void deleteReplacedRowsByKeys(SQLiteDatabase db, String tmp, String table, String keyCols,
			String where, String[] args) {
		StringBuilder match = new StringBuilder();
		for (String col : keyCols.split(",")) {
			col = col.trim();
			// Example: keyCols "TenantID, Code" with table sheet adds " and t.TenantID =
			// sheet.TenantID and t.Code = sheet.Code".
			match.append(" and t.").append(col).append(" = ").append(table).append('.').append(col);
		}
		db.execSQL("DELETE FROM " + table + " WHERE (" + where + ") AND EXISTS (SELECT 1 FROM " + tmp
				+ " t WHERE 1=1" + match + ")", args);
	}

	/** 把临时表中满足条件的行复制进正式表，skipCol（自增主键）不复制 */
	public void insertFromTemp(SQLiteDatabase db, String tmp, String table, String skipCol, String where) {
		// LIMIT 0 returns no rows but still gives the name of every column in the temp table.
		Cursor cursor = db.rawQuery("SELECT * FROM " + tmp + " LIMIT 0", null);
		StringBuilder cols = new StringBuilder();
		for (String col : cursor.getColumnNames()) {
			if (!col.equalsIgnoreCase(skipCol)) {
				cols.append(cols.length() == 0 ? "" : ", ").append(col);
			}
		}
		cursor.close();
		// Every copied column must also exist in table; where is spliced in as text.
		db.execSQL("INSERT INTO " + table + " (" + cols + ") SELECT " + cols + " FROM " + tmp + " WHERE " + where);
	}

	/** 把上传批次 batchNo 的状态 state（BATCH_*）写到表 table 的行上 */
	public static void removeRows(SQLiteDatabase db, String table, int state, String batchNo) {
		if (state == BATCH_START) {
			// Example: a row with UpdateFlag 2 becomes -2 and gets SyncID batchNo; rows at 0 are
			// not part of the batch.
			db.execSQL("UPDATE " + table + " SET SyncID = ?, UpdateFlag = -UpdateFlag WHERE TenantID = ? AND UpdateFlag > 0",
					new String[] { batchNo, AppConfig.tenantId });
		} else if (state == BATCH_DONE) {
			// Rows flagged 3 became -3 at batch start, so this removes exactly the batch's rows
			// that were marked for deletion.
			db.execSQL("DELETE FROM " + table + " WHERE SyncID = ? AND UpdateFlag = -3", new String[] { batchNo });
			db.execSQL("UPDATE " + table + " SET UpdateFlag = 0, NewFlag = 0, SyncID = '' WHERE SyncID = ?",
					new String[] { batchNo });
		} else {
			// Only rows that are still negative flip back; a positive flag in the batch is left as
			// it is.
			db.execSQL("UPDATE " + table + " SET UpdateFlag = -UpdateFlag, SyncID = '' WHERE SyncID = ? AND UpdateFlag < 0",
					new String[] { batchNo });
		}
	}
}
