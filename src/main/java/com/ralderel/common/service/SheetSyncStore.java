/*
 * Keeps the device's SQLite copy of forms ("sheets") in step with a server, and every query is
 * scoped by AppConfig.tenantId. Query methods return open Cursors that the caller must read and
 * close. The two build...Json methods turn the rows tagged with one SyncID into comma-joined JSON
 * objects, each carrying a RowState, for upload. The save... methods write downloaded JSONArrays
 * back and record sync stamps through the AppService held in stamps. Each save either upserts row
 * by row against the real table or, when AppConfig.useTempTable is set, fills a temporary table
 * and hands it to the base helpers deleteReplacedRows and insertFromTemp before dropping it;
 * auditSheet, deleteSheet and mergeSyncedRows apply local edits and clear SyncID.
 */
package com.ralderel.common.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.FileUtils;
import com.ralderel.core.settings.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单数据的本地存储与同步。
 */
public final class SheetSyncStore extends BaseSyncStore {
	/**
	 * Every method reaches the database through this object, which also supplies the log tag
	 * (getAppCode), the server config for uploads and the app data directory.
	 */
	protected BaseGlobal app;
	/**
	 * Holds the stamp bookkeeping: getLastStamp/setLastStamp for business rows,
	 * computeStamp/saveStamp for definition tables, and rowExists, which mergeSyncedRows uses to
	 * route inserts.
	 */
	protected AppService stamps;
	/**
	 * Only used to supply the default OP_Create value, via getToken, when mergeSyncedRows inserts
	 * a new sheet row.
	 */
	protected BaseService session;
	protected NotificationHelper settings;

	/**
	 * Resolves the three collaborators once from app, so this store keeps the references that
	 * existed when it was built.
	 */
	public SheetSyncStore(BaseGlobal app) {
		this.app = app;
		this.stamps = app.getConfig();
		this.session = app.getServerConfig();
		this.settings = app.getNotifier();
	}

	/**
	 * Delegates to the base removeRows with the "sheet" table; removeSheetDetailRows below makes
	 * the same call for "sheetdetail".
	 */
	public static void removeSheetRows(SQLiteDatabase db, int tid, String scenario) {
		removeRows(db, "sheet", tid, scenario);
	}

	public static void removeSheetDetailRows(SQLiteDatabase db, int tid, String scenario) {
		removeRows(db, "sheetdetail", tid, scenario);
	}

	/** 查询业务时间相邻的单据，包含修改人和创建人名称。 */
	public final Cursor queryLastSheet(String reserved1, Long currentBizTime, String sheetCode, boolean searchForward) {
		// Returns at most one row: the nearest top-level sheet (ParentSheetID '-1') with the same
		// code and Reserved1 on one side of currentBizTime, skipping rows whose UpdateFlag is 3 or
		// -3. md_sheet is inner-joined, so a sheet whose code has no definition is never returned,
		// while the userinfo joins are outer and leave Op_Name or Create_Name null for unknown
		// user codes.
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT b._id, b.ID, b.SheetCode, a.Name SheetName,"
				+ " b.BizTime, b.TotalValue, b.Status, "
				+ " b.OP_Update, c.Name Op_Name, a.HasSub, a.NeedCheck,"
				+ " b.OP_Create, c1.Name Create_Name "
				+ " From sheet b join md_sheet a on a.TenantID = b.TenantID and a.Code=b.SheetCode "
				+ " left outer join userinfo c on b.OP_Update=c.Code "
				+ " left outer join userinfo c1 on b.OP_Create=c1.Code "
				+ " Where b.TenantID=? and b.Reserved1 = ?"
				+ " and b.ParentSheetID= '-1' and b.SheetCode=? "
				+ "  AND b.UpdateFlag <> 3 and b.UpdateFlag <> -3 ");
		// The sort order must match the comparison for LIMIT to pick the neighbour. Example: with
		// sheets at 100, 200 and 300 and currentBizTime 200, forward gives 300 and backward gives
		// 100. A sheet with exactly the same BizTime is never returned.
		if (searchForward) {
			sql.append(" AND b.BizTime > ? ORDER BY b.BizTime ASC ");
		} else {
			sql.append(" AND b.BizTime < ? ORDER BY b.BizTime DESC ");
		}

		sql.append(" LIMIT 0,1 ");
		// Arguments bind in placeholder order, so the BizTime value must stay last because the
		// direction clause is appended after the WHERE placeholders.
		return db.rawQuery(sql.toString(), new String[] { AppConfig.tenantId, reserved1,
				sheetCode, "" + currentBizTime });
	}

	/** 查询表单的子表单及其单据。 */
	public final Cursor querySubSheets(String reserved1, String sheetCode, String parentSheetId) {
		// Starts from md_sheettree, so every enabled child definition of sheetCode yields a row,
		// ordered by Ord and then SubSheetCode. All filters on sheet b sit in its ON clause, so a
		// child with no matching record still appears, with b._id, ID, TotalValue, Status and the
		// other b columns null.
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT b._id, b.ID, a.SubSheetCode,"
				+ " c.Name, b.TotalValue, b.Status,"
				+ " b.OP_Update, c.NeedCheck, b.BizTime, b.OP_Create "
				+ " From md_sheettree a "
				+ " left outer join md_sheet c on a.TenantID = c.TenantID and a.SubSheetCode = c.Code "
				+ " left outer join sheet b on a.TenantID = b.TenantID and a.SubSheetCode = b.SheetCode"
				+ " and b.Canceled=0 and b.UpdateFlag <> 3 and b.UpdateFlag <> -3 "
				+ "\t\tand b.Reserved1 = ?" + " and b.ParentSheetID = ? "
				+ " Where a.TenantID = ? and a.Enabled = 1"
				+ " and a.SheetCode = ? Order by a.Ord, a.SubSheetCode");
		// Arguments follow the order of the placeholders in the text: the two join conditions on b
		// (Reserved1 and ParentSheetID) come before the WHERE placeholders (tenant and sheetCode).
		return db.rawQuery(sql.toString(), new String[] { reserved1, parentSheetId,
				AppConfig.tenantId, sheetCode });
	}

	/** 查询可访问的表单目录；参数为 "-1" 时不按该条件过滤。 */
	public final Cursor queryMdSheets(String appCode, String category, String parentCategory, String belongTo) {
		SQLiteDatabase db = this.app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		// Placeholders are collected in the order their clauses are appended, so join values are
		// pushed before WHERE values. Example: belongTo "B1", parentCategory "0", appCode "-1" and
		// category "C" give params [B1, Sheet_Category, tenantId, C].
		List<String> params = new ArrayList<>();
		sql.append("SELECT a._id, a.Code, a.Name, a.HasSub, a.Category, a.NeedCheck From md_sheet a ");
		// "-1" means no filter for every argument. Any other belongTo inner-joins sheetbelong, so
		// only definitions with an enabled entry for that value remain.
		if (!"-1".equals(belongTo)) {
			sql.append(" join sheetbelong b on b.TenantID = a.TenantID and a.Code = b.Code and b.BelongTo = ? and b.Enabled = 1 ");
			params.add(belongTo);
		}
		if (!"-1".equals(parentCategory)) {
			// Parent category "0" also accepts categories whose Reserved1 is empty, so blank
			// counts as top level; any other value must equal Reserved1 exactly. Both branches
			// bind the category name "Sheet_Category" as a parameter.
			if ("0".equals(parentCategory)) {
				sql.append(" join basicinfo c on c.TenantID = a.TenantID and c.Code = a.Category  "
						+ " and c.Category = ? and (c.Reserved1 = '0' or c.Reserved1 = '') and c.Enabled = 1 ");
				params.add("Sheet_Category");
			} else {
				sql.append(" join basicinfo c on c.TenantID = a.TenantID and c.Code = a.Category  "
						+ " and c.Category = ? and c.Reserved1 = ? and c.Enabled = 1 ");
				params.add("Sheet_Category");
				params.add(parentCategory);
			}
		}

		// The tenant condition is always present, and its value is added after any join values and
		// before the optional App and Category filters.
		sql.append(" Where a.TenantID = ? and a.Enabled = 1 ");
		params.add(AppConfig.tenantId);

		if (!"-1".equals(appCode)) {
			sql.append(" and a.App = ? ");
			params.add(appCode);
		}

		if (!"-1".equals(category)) {
			sql.append(" and a.Category = ? ");
			params.add(category);
		}

		sql.append(" Order by a.Ord, a.Code");
		String[] p = new String[params.size()];
		params.toArray(p);
		return db.rawQuery(sql.toString(), p);
	}

	/** 将指定同步批次的主单据转换为服务端同步 JSON。 */
	public final String buildSheetJson(String id) {
		// Reads every sheet row of the tenant tagged with this SyncID. The cursor positions 0 to
		// 18 used below follow this select list, so adding or reordering a column means
		// renumbering every cursor.get call.
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		Cursor cursor = db.rawQuery("Select _id, ID, ParentSheetID,"
				+ " SheetCode, BizTime, Canceled,"
				+ " OriginalID, TotalValue, Status,"
				+ " Reserved1, Reserved2, OP_Update,"
				+ " TS_Audit, OP_Audit, TS_Audit2, OP_Audit2, OP_Create,"
				+ " UpdateFlag, NewFlag"
				+ " From sheet Where TenantID = ? and SyncID = ?",
				new String[] { AppConfig.tenantId, id });
		// Objects are joined by commas without enclosing brackets, so the caller gets a bare list
		// such as {..},{..}, and an empty string when no row qualifies.
		StringBuilder json = new StringBuilder();
		boolean comma = false;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// NewFlag -1 marks a row that exists only on the device. Such a row is sent as an add
			// (-1) whatever its UpdateFlag, unless that flag is 3 or -3. Example: NewFlag -1 with
			// UpdateFlag 2 becomes rsAdd, while NewFlag 0 with UpdateFlag -2 stays rsUpdate.
			int updateFlag = cursor.getInt(17);
			boolean newRow = cursor.getInt(18) == -1;
			if (newRow && updateFlag != 3 && updateFlag != -3) {
				updateFlag = -1;
			}
			// 本地新增后又删除的单据不上传
			if (!newRow || (updateFlag != 3 && updateFlag != -3)) {
				if (comma) {
					json.append(",");
				}
				// 以数据库实际 ID 输出对应的同步指令。
				json.append("{");
				// An add sends the full record keyed by "ID". Updates and deletes key on "@ID" and
				// send only the fields they may change.
				if (updateFlag == -1) {
					json.append("\"RowState\":\"rsAdd\",");
					json.append("\"ID\":\"").append(cursor.getString(1))
							.append("\",");
					json.append("\"ParentSheetID\":\"")
							.append(cursor.getString(2)).append("\",");
					json.append("\"SheetCode\":\"").append(cursor.getString(3))
							.append("\",");
					// Date columns are stored as longs and written through DateUtil.toJsonDate
					// without quotes, while text columns are wrapped in quotes exactly as read
					// from the cursor.
					json.append("\"BizTime\":")
							.append(DateUtil.toJsonDate(cursor.getLong(4)))
							.append(",");
					json.append("\"Version_Canceled\":")
							.append(cursor.getInt(5)).append(",");
					json.append("\"TotalValue\":").append(cursor.getDouble(7))
							.append(",");
					json.append("\"Status\":").append(cursor.getInt(8))
							.append(",");
					json.append("\"Reserved1\":\"").append(cursor.getString(9))
							.append("\",");
					json.append("\"Reserved2\":\"").append(cursor.getString(10))
							.append("\",");
					json.append("\"OP_Update\":\"")
							.append(cursor.getString(11)).append("\",");
					json.append("\"TS_Audit\":")
							.append(DateUtil.toJsonDate(cursor.getLong(12)))
							.append(",");
					json.append("\"OP_Audit\":\"").append(cursor.getString(13))
							.append("\",");
					json.append("\"TS_Audit2\":")
							.append(DateUtil.toJsonDate(cursor.getLong(14)))
							.append(",");
					json.append("\"OP_Audit2\":\"").append(cursor.getString(15))
							.append("\",");
					json.append("\"OP_Create\":\"").append(cursor.getString(16))
							.append("\"");
				} else if (updateFlag == -2) {
					// An update omits ParentSheetID, SheetCode, Version_Canceled, Reserved1,
					// Reserved2 and OP_Create, so none of these can change through an rsUpdate
					// payload.
					json.append("\"RowState\":\"rsUpdate\",");
					json.append("\"@ID\":\"").append(cursor.getString(1))
							.append("\",");
					json.append("\"BizTime\":")
							.append(DateUtil.toJsonDate(cursor.getLong(4))).append(",");
					json.append("\"TotalValue\":").append(cursor.getDouble(7))
							.append(",");
					json.append("\"Status\":").append(cursor.getInt(8))
							.append(",");
					json.append("\"OP_Update\":\"")
							.append(cursor.getString(11)).append("\",");
					json.append("\"TS_Audit\":")
							.append(DateUtil.toJsonDate(cursor.getLong(12)))
							.append(",");
					json.append("\"OP_Audit\":\"").append(cursor.getString(13))
							.append("\",");
					json.append("\"TS_Audit2\":")
							.append(DateUtil.toJsonDate(cursor.getLong(14)))
							.append(",");
					json.append("\"OP_Audit2\":\"").append(cursor.getString(15))
							.append("\"");
				} else if (updateFlag == -3) {
					// A delete carries only the key and the operator.
					json.append("\"RowState\":\"rsDel\",");
					json.append("\"@ID\":\"").append(cursor.getString(1))
							.append("\",");
					json.append("\"OP_Update\":\"")
							.append(cursor.getString(11)).append("\"");
				} else {
					// Every UpdateFlag value other than -1, -2 and -3 lands here and sends the
					// same full field set as an add, tagged rsNone.
					json.append("\"RowState\":\"rsNone\",");
					json.append("\"ID\":\"").append(cursor.getString(1))
							.append("\",");
					json.append("\"ParentSheetID\":\"")
							.append(cursor.getString(2)).append("\",");
					json.append("\"SheetCode\":\"").append(cursor.getString(3))
							.append("\",");
					json.append("\"BizTime\":")
							.append(DateUtil.toJsonDate(cursor.getLong(4)))
							.append(",");
					json.append("\"Version_Canceled\":")
							.append(cursor.getInt(5)).append(",");
					json.append("\"TotalValue\":").append(cursor.getDouble(7))
							.append(",");
					json.append("\"Status\":").append(cursor.getInt(8))
							.append(",");
					json.append("\"Reserved1\":\"").append(cursor.getString(9))
							.append("\",");
					json.append("\"Reserved2\":\"").append(cursor.getString(10))
							.append("\",");
					json.append("\"OP_Update\":\"")
							.append(cursor.getString(11)).append("\",");
					json.append("\"TS_Audit\":")
							.append(DateUtil.toJsonDate(cursor.getLong(12)))
							.append(",");
					json.append("\"OP_Audit\":\"").append(cursor.getString(13))
							.append("\",");
					json.append("\"TS_Audit2\":")
							.append(DateUtil.toJsonDate(cursor.getLong(14)))
							.append(",");
					json.append("\"OP_Audit2\":\"").append(cursor.getString(15))
							.append("\",");
					json.append("\"OP_Create\":\"").append(cursor.getString(16))
							.append("\"");
				}
				json.append("}");
				// The flag is set only after an object has been emitted, so skipped rows never
				// leave a leading or doubled comma.
				comma = true;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return json.toString();
	}

	/** 上传表单附件目录中的文件。 */
	public final void uploadSheetDocs() {
		// Builds the handler URL from the tenant base URL in the server config and passes the
		// SheetDoc/Upload/ folder under the app data directory. The "SheetDoc" and "Upload"
		// arguments are forwarded to FileUtils.uploadFiles unchanged.
		FileUtils.uploadFiles(app.getServerConfig().getTenantUrl()
								+ "WebPost/MergeFileHandler.ashx", "SheetDoc",
				"Upload", new File(app.getAppDataDir() + "SheetDoc/Upload/"));
	}

	/** 保存下载到的单据明细行，并更新单据的明细时间戳。 */
	public final void saveSheetDetails(String sheetId, String status, JSONArray rows, String stamp) {
		// Writes the detail rows of one sheet and raises that sheet's TS_Detail. The JSON keys
		// read here are Item, Value, Weight, Text, Image and OP_Update, and the status argument
		// becomes each inserted row's Reserved1. saveSheetDetailRows reads WeightedValue and
		// AdditionalText instead.
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		// A null array counts as zero rows: no statements are compiled and the loop is skipped.
		// The TS_Detail update still runs, and in temp mode the swap runs with an empty temporary
		// table.
		int count = rows == null ? 0 : rows.length();
		String tenantId = AppConfig.tenantId;
		// ts comes from stamp alone, merged onto a base of 0. It is used both as the new TS_Detail
		// and as the guard in the final UPDATE.
		Long ts = AppService.mergeStamp(0L, stamp);
		boolean temp = AppConfig.useTempTable;
		// Only the non-temp path sets this from the existence check. In temp mode it stays false,
		// so every row, including deleted ones, goes to the insert.
		boolean delFlag = false;
		String tableName = "sheetdetail";
		SQLiteStatement insert = null, update = null, delete = null, check = null;
		String sql;
		// The transaction begins before the try, so the endTransaction in finally always pairs
		// with it.
		db.beginTransaction();
		String detailTable = "sheetdetail";
		if (temp) {
			// The temporary name comes from the base helper and the tenant id; the same variable
			// names the table dropped in finally.
			detailTable = tempTableName(detailTable, tenantId);
		}
		try {
			if (temp) {
				// Dropping first removes any table of that name still present on this connection,
				// so CREATE TEMP TABLE does not fail.
				sql = "DROP TABLE IF EXISTS " + detailTable;
				db.execSQL(sql);
				// 创建临时表
				sql = "CREATE TEMP TABLE "
						+ detailTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,"
						+ "ID VARCHAR, Reserved1 VARCHAR, SheetID VARCHAR, Canceled INTEGER, OriginalID VARCHAR,"
						+ "Item VARCHAR, Value VARCHAR, WeightedValue REAL, AdditionalText VARCHAR, Image CLOB, OP_Update VARCHAR,"
						+ "UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)";
				db.execSQL(sql);
			}
			if (count > 0) {
				// check, update and delete always target the real sheetdetail table. Only insert
				// uses detailTable, which is the temporary table in temp mode.
				check = db.compileStatement("select count(*) from sheetdetail"
						+ " Where TenantID = ? and ID = ?");
				update = db
						.compileStatement("update sheetdetail"
								+ " set Item=?, Value=?, WeightedValue=?, AdditionalText=?, Image=?, OP_Update=?, UpdateFlag=0, NewFlag=0 "
								+ "Where TenantID = ? and ID = ?");
				delete = db.compileStatement("delete from sheetdetail"
						+ " Where TenantID = ? and ID = ?");
				insert = db
						.compileStatement("insert into "
								+ detailTable
								+ " (TenantID, ID, Reserved1, SheetID, Canceled, OriginalID, Item,"
								+ " Value, WeightedValue, AdditionalText, Image, OP_Update, UpdateFlag, NewFlag)"
								+ " values (?, ?, ?, ?, 0, '', ?, ?, ?, ?, ?, ?, 0, 0)");
			}
			for (int i = 0; i < count; i++) {
				JSONObject item = rows.optJSONObject(i);
				if (item != null) {
					String itemId = item.optString("ID");
					// Without a temporary table each row is handled in place. IsDeleted 1 removes
					// the stored row by tenant and ID; otherwise the count decides between update
					// and insert.
					if (!temp) {
						if (item.optInt("IsDeleted") == 1) {
							delete.clearBindings();
							delete.bindString(1, tenantId);
							delete.bindString(2, itemId);
							delete.execute();
							continue;
						}

						check.clearBindings();
						check.bindString(1, tenantId);
						check.bindString(2, itemId);
						delFlag = check.simpleQueryForLong() > 0L;
					}

					// 如果存在数据，更新
					if (delFlag) {
						update.clearBindings();
						update.bindString(1, item.optString("Item"));
						update.bindString(2, item.optString("Value"));
						update.bindDouble(3, item.optDouble("Weight", 0.0D));
						update.bindString(4, item.optString("Text"));
						// When DateUtil.decodeBase64 returns null for the Image text, the column
						// is set to SQL NULL rather than an empty blob.
						byte[] image = DateUtil.decodeBase64(item.optString("Image"));
						if (image == null) {
							update.bindNull(5);
						} else {
							update.bindBlob(5, image);
						}

						update.bindString(6, item.optString("OP_Update"));
						update.bindString(7, tenantId);
						update.bindString(8, itemId);
						update.execute();
					} else {
						// 如果不存在，添加
						String newTenantId = tenantId;
						// In temp mode deleted rows are still inserted, but tagged with TenantID
						// -99. The "TenantID != -99" condition passed to insertFromTemp below keys
						// on that tag.
						if (temp && item.optInt("IsDeleted") == 1) {
							newTenantId = "-99";
						}

						insert.clearBindings();
						insert.bindString(1, newTenantId);
						insert.bindString(2, itemId);
						insert.bindString(3, status);
						insert.bindString(4, sheetId);
						insert.bindString(5, item.optString("Item"));
						insert.bindString(6, item.optString("Value"));
						insert.bindDouble(7, item.optDouble("Weight", 0.0D));
						insert.bindString(8, item.optString("Text"));
						byte[] image = DateUtil.decodeBase64(item.optString("Image"));
						if (image == null) {
							insert.bindNull(9);
						} else {
							insert.bindBlob(9, image);
						}

						insert.bindString(10, item.optString("OP_Update"));
						insert.execute();
					}
				}
			}
			// The swap runs on the same db before setTransactionSuccessful, so it commits or rolls
			// back together with the inserts.
			if (temp) {
				// 删除原有数据
				deleteReplacedRows(db, detailTable, tableName, "TenantID = ?",
						new String[] { tenantId });
				// 导入新数据
				insertFromTemp(db, detailTable, tableName, "_id", "TenantID != -99");
			}

			// 更新详细内容标记
			db.execSQL("Update sheet set TS_Detail=?" + " Where TenantID=? and ID=? and TS_Detail < ?",
					new String[] { ts + "", tenantId, sheetId, ts + "" });
			// The TS_Detail update above only raises the value. Example: with TS_Detail 500, a ts
			// of 400 changes nothing, while a ts of 600 sets it to 600. Marking success here
			// commits everything done since beginTransaction as one unit.
			db.setTransactionSuccessful();
		} catch (Exception ex1) {
			// Exceptions are only logged. Because setTransactionSuccessful was not reached,
			// endTransaction rolls back the row writes and the TS_Detail change, and the caller
			// receives no signal.
			Log.d(app.getAppCode(), ex1.getMessage());
		} finally {
			// The transaction ends before the statements are closed and before the temporary table
			// is dropped, so the drop is not part of the committed or rolled-back work.
			db.endTransaction();

			// 释放资源
			if (check != null) {
				check.close();
			}

			if (update != null) {
				update.close();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			// The temporary table is dropped on every exit path, whether the save succeeded or
			// failed.
			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + detailTable;
				db.execSQL(sql);
			}
		}
	}

	/** 保存单据列表数据。 */
	public final void saveSheets(String group, JSONArray rows, String stamp) {
		// A null or empty array returns before any stamp or database work, so the stored
		// lastbizsheet stamp is left unchanged.
		if (rows == null) {
			return;
		}
		int count = rows.length();
		if (count == 0) {
			return;
		}
		// The new stamp starts from the value stored for this group and key and is combined with
		// the server's stamp by AppService.mergeStamp.
		Long lastTs = stamps.getLastStamp(group, "lastbizsheet");
		boolean single = false;

		Long newTs = lastTs;
		if (!StringUtils.isEmpty("-1") && !"-1".equals("-1")) {
			newTs = AppService.mergeStampValue(lastTs, 0L);
			single = true;
		}

		newTs = AppService.mergeStamp(newTs, stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		// One transaction covers the row writes, the temporary-table swap and the stamp update, so
		// all of them succeed or are undone together.
		db.beginTransaction();

		SQLiteStatement insert = null, update = null, delete = null, check = null;
		boolean temp = AppConfig.useTempTable;
		String tableName = "sheet";
		String sheetTable = "sheet";
		String sql;
		if (temp) {
			sheetTable = tempTableName(sheetTable, tenantId);
		}

		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetTable;
				db.execSQL(sql);

				// 创建临时表
				sql = "CREATE TEMP TABLE "
						+ sheetTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,"
						+ "ID VARCHAR, ParentSheetID VARCHAR, SheetCode VARCHAR, BizTime LONG, Canceled INTEGER,"
						+ " OriginalID VARCHAR, TotalValue REAL, Status INTEGER, Reserved1 VARCHAR, Reserved2 VARCHAR,"
						+ " Reserved3 VARCHAR, OP_Create VARCHAR, OP_Update VARCHAR, TS_Audit LONG, OP_Audit VARCHAR,"
						+ " TS_Audit2 LONG, OP_Audit2 VARCHAR, TS_Update LONG, TS_Detail LONG,"
						+ " UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)";
				db.execSQL(sql);
			}

			// As in saveSheetDetails, check, update and delete act on the real sheet table, and
			// only insert points at sheetTable, which is the temporary table when useTempTable is
			// set.
			check = db.compileStatement("select count(*) from " + tableName + " Where TenantID = ? and ID = ?");
			// The update rewrites the server-supplied columns and resets UpdateFlag and NewFlag to
			// 0, replacing any local change flags on that row. Reserved1 and Reserved2 are set
			// only by the insert.
			update = db.compileStatement("update "	+ tableName
										+ " set ParentSheetID=?, SheetCode=?, BizTime=?,"
										+ " TotalValue=?, Status=?, OP_Update=?, "
										+ " TS_Audit=?, OP_Audit=?, TS_Audit2=?,"
										+ " OP_Audit2=?, TS_Update=?, OP_Create=?, "
										+ " UpdateFlag=0, NewFlag=0 " + " Where TenantID = ? and ID = ?");
			delete = db.compileStatement("delete from "	+ tableName
										+ " Where TenantID = ? and ID = ?");
			// New rows get Canceled 0, an empty OriginalID, TS_Detail 0 and both flags 0. With
			// TS_Detail 0 and a positive TS_Update, getSheetDetailTs reports 0 for the sheet until
			// its details are saved.
			insert = db.compileStatement("insert into "	+ sheetTable
										+ " (TenantID, ID, ParentSheetID, SheetCode, BizTime, Canceled,"
										+ " OriginalID, TotalValue, Status, Reserved1, Reserved2,"
										+ " OP_Create, OP_Update, TS_Audit, OP_Audit, TS_Audit2,"
										+ " OP_Audit2, TS_Update, TS_Detail, UpdateFlag, NewFlag)"
										+ " values (?, ?, ?, ?, ?, 0, '', ?, ?, ?, ?,"
										+ " ?, ?, ?, ?, ?, ?, ?, 0, 0, 0)");

			// Declared outside the loop and reassigned only in the non-temp branch, so in temp
			// mode it stays false and every row goes to insert.
			boolean delFlag = false;
			for (int i = 0; i < count; i++) {
				JSONObject item = rows.optJSONObject(i);
				if (item == null) {
					continue;
				}
				String itemId = item.optString("ID");
				if (!temp) {
					// IsDeleted 1 removes the local row at once and skips the rest of the loop
					// body. A missing ID reads as the empty string from optString and matches only
					// rows stored with an empty ID.
					if (item.optInt("IsDeleted") == 1) {
						delete.clearBindings();
						delete.bindString(1, tenantId);
						delete.bindString(2, itemId);
						delete.execute();
						continue;
					}
					check.clearBindings();
					check.bindString(1, tenantId);
					check.bindString(2, itemId);
					delFlag = check.simpleQueryForLong() > 0L;
				}

				// 如果存在数据，更新
				if (delFlag) {
					update.clearBindings();
					update.bindString(1, item.optString("ParentSheetID"));
					update.bindString(2, item.optString("SheetCode"));
					// DateUtil.fromJsonDate turns the server date text into the long stored in
					// BizTime, TS_Audit, TS_Audit2 and TS_Update; a missing key is passed as the
					// empty string.
					update.bindLong(3, DateUtil.fromJsonDate(item.optString("BizTime")));
					update.bindDouble(4, item.optDouble("TotalValue", 0.0D));
					update.bindLong(5, item.optInt("Status"));
					update.bindString(6, item.optString("OP_Update"));
					update.bindLong(7, DateUtil.fromJsonDate(item.optString("TS_Audit")));
					update.bindString(8, item.optString("OP_Audit"));
					update.bindLong(9, DateUtil.fromJsonDate(item.optString("TS_Audit2")));
					update.bindString(10, item.optString("OP_Audit2"));
					update.bindLong(11, DateUtil.fromJsonDate(item.optString("TS_Update")));
					update.bindString(12, item.optString("OP_Create"));
					update.bindString(13, tenantId);
					update.bindString(14, itemId);
					update.execute();
				} else {
					// 如果不存在，添加
					String newTenantId = tenantId;
					if (temp && item.optInt("IsDeleted") == 1) {
						newTenantId = "-99";
					}
					insert.clearBindings();
					insert.bindString(1, newTenantId);
					insert.bindString(2, itemId);
					insert.bindString(3, item.optString("ParentSheetID"));
					insert.bindString(4, item.optString("SheetCode"));
					insert.bindLong(5, DateUtil.fromJsonDate(item.optString("BizTime")));
					insert.bindDouble(6, item.optDouble("TotalValue", 0.0D));
					insert.bindLong(7, item.optInt("Status"));
					insert.bindString(8, item.optString("Reserved1"));
					insert.bindString(9, item.optString("Reserved2"));
					insert.bindString(10, item.optString("OP_Create"));
					insert.bindString(11, item.optString("OP_Update"));
					insert.bindLong(12, DateUtil.fromJsonDate(item.optString("TS_Audit")));
					insert.bindString(13, item.optString("OP_Audit"));
					insert.bindLong(14, DateUtil.fromJsonDate(item.optString("TS_Audit2")));
					insert.bindString(15, item.optString("OP_Audit2"));
					insert.bindLong(16, DateUtil.fromJsonDate(item.optString("TS_Update")));
					insert.execute();
				}
			}
			if (temp) {
				// 删除原有数据
				deleteReplacedRows(db, sheetTable, tableName, "TenantID = ?", new String[] { tenantId });

				// 导入新数据
				insertFromTemp(db, sheetTable, tableName, "_id", "TenantID != -99");
			}

			// 更新新时间戳
			if (!single) {
				// The stamp is written before setTransactionSuccessful. If any earlier write
				// throws, this call is skipped, so the stamp never moves past rows that were
				// rolled back.
				stamps.setLastStamp(group, "lastbizsheet", newTs);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateSheet " + ex1.getMessage());
		} finally {
			db.endTransaction();
			// 释放资源
			if (check != null) {
				check.close();
			}

			if (update != null) {
				update.close();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + sheetTable;
				db.execSQL(sql);
			}
		}
	}

	/** 保存基础数据分组下的单据。 */
	public final void saveBasicSheets(JSONArray rows, String stamp) {
		// Same as saveSheets with the group fixed to "Basic", so the stamp is kept under ("Basic",
		// "lastbizsheet").
		this.saveSheets("Basic", rows, stamp);
	}

	/** 保存表单目录到本地 SQLite。 */
	public final void saveMdSheets(JSONArray rows, String stamp, int replace) {
		// Stores sheet definitions. replace 1 first clears all of the tenant's md_sheet rows, so
		// the array becomes the full set; any other value replaces rows one ID at a time by
		// deleting and reinserting each.
		if (rows == null) {
			return;
		}

		int count = rows.length();
		if (count == 0) {
			return;
		}

		// A transaction is opened only when there is more than one row. A single row is written
		// with autocommitted statements, so setTransactionSuccessful and endTransaction are
		// guarded by the same flag and must stay paired.
		boolean multi = count > 1;
		// The stamp is computed before any writes and saved under "lastmdsheet" only after all
		// writes have run without an exception.
		Long newTs = stamps.computeStamp("lastmdsheet", stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		if (multi) {
			db.beginTransaction();
		}

		SQLiteStatement insert = null, delete = null;
		boolean temp = AppConfig.useTempTable;
		String tableName = "md_sheet";
		String sheetTable = "md_sheet";
		String sql;
		if (temp) {
			sheetTable = tempTableName(sheetTable, tenantId);
		}
		try {
			if (temp) {
				// 创建基础信息临时表
				sql = "DROP TABLE IF EXISTS " + sheetTable;
				db.execSQL(sql);
				sql = "CREATE TEMP TABLE "
						+ sheetTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, App VARCHAR, Enabled INTEGER,"
						+ " Code VARCHAR, Name VARCHAR, Category VARCHAR, HasSub INTEGER, Options VARCHAR,"
						+ "Reserved1 VARCHAR, NeedCheck VARCHAR, TotalRule VARCHAR, Ord VARCHAR)";
				db.execSQL(sql);
			}

			// There is no existence check for definitions: each row is deleted by tenant and ID
			// and then inserted again.
			delete = db.compileStatement("delete from " + tableName + " Where TenantID = ? and ID = ?");
			insert = db.compileStatement("insert into "	+ sheetTable
										+ " (TenantID, ID, App, Enabled, Code, Name, Category, HasSub, Options, Reserved1, NeedCheck, Ord, TotalRule)"
										+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			// 全量替换时先删除数据
			if (replace == 1) {
				// With replace 1 the real table is emptied first, inside the transaction when
				// there is one; in temp mode the swap below still runs afterwards.
				db.delete(tableName, "TenantID = ?", new String[]{tenantId});
			}

			for (int i = 0; i < count; i++) {
				JSONObject item = rows.optJSONObject(i);
				if (item == null) {
					continue;
				}
				String itemId = item.optString("ID");
				// The per-row delete is skipped when the table has already been cleared or when
				// rows go to the temporary table.
				if (!temp && replace != 1) {
					delete.clearBindings();
					delete.bindString(1, tenantId);
					delete.bindString(2, itemId);
					delete.execute();
				}
				String newTenantId = tenantId;
				if (temp && item.optInt("IsDeleted") == 1) {
					newTenantId = "-99";
				}
				insert.clearBindings();
				insert.bindString(1, newTenantId);
				insert.bindString(2, itemId);
				insert.bindString(3, item.optString("App"));
				insert.bindLong(4, item.optInt("Enabled"));
				insert.bindString(5, item.optString("Code"));
				insert.bindString(6, item.optString("Name"));
				insert.bindString(7, item.optString("Category"));
				insert.bindLong(8, item.optInt("HasSub"));
				// PrintOptions and NeedCheck are read as ints and stored as decimal text in the
				// Options and NeedCheck columns; a missing or non-numeric value becomes "0".
				insert.bindString(9, item.optInt("PrintOptions") + "");
				insert.bindString(10, item.optString("Reserved1"));
				insert.bindString(11, item.optInt("NeedCheck") + "");
				// Bind positions follow the insert's column list, in which Ord comes before
				// TotalRule, not the column order of the temporary table's schema.
				insert.bindString(12, item.optString("Ord"));
				insert.bindString(13, item.optString("TotalRule"));
				insert.execute();
			}
			if (temp) {
				// 删除原有数据
				deleteReplacedRows(db, sheetTable, tableName, "TenantID = ?", new String[] { tenantId });
				insertFromTemp(db, sheetTable, tableName, "_id", "TenantID != -99");
			}
			// 更新新时间戳
			stamps.saveStamp("lastmdsheet", newTs);
			// With a single row there is no transaction, so statements already executed stay in
			// place even if a later step throws.
			if (multi) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateBasicSheet " + ex1.getMessage());
		} finally {
			if (multi) {
				db.endTransaction();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + sheetTable;
				db.execSQL(sql);
			}
		}
	}

	/** 审核单据；level 为 2 时为二级审核，withChildren 为 1 时同时审核需要审核的子单据。 */
	public final boolean auditSheet(int level, String parentSheetId, String sheetId, int withChildren, String operator) {
		// Status moves one level at a time. Level 2 moves Status 1 to 2 and fills TS_Audit2 and
		// OP_Audit2; any other level moves 0 to 1 and fills TS_Audit and OP_Audit. Rows not at the
		// starting status are untouched, so repeating an audit changes nothing.
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		db.beginTransaction();
		String setClause = "Status=1, TS_Audit=?, OP_Audit=?";
		int fromStatus;
		if (level == 2) {
			setClause = "Status=2, TS_Audit2=?, OP_Audit2=?";
			fromStatus = 1;
		} else {
			fromStatus = 0;
		}
		try {
			// One timestamp is shared by the children, the sheet and the parent, so they all
			// record the same audit time.
			Long now = new Date().getTime();
			// Children are matched by ParentSheetID equal to sheetId, limited to codes whose
			// md_sheet.NeedCheck is 1, and skip rows flagged 3 or -3. Each changed row also gets
			// UpdateFlag 2 and an empty SyncID.
			if (withChildren == 1) {
				db.execSQL("Update sheet Set " + setClause
						+ ", UpdateFlag=2, SyncID=''  Where TenantID=? and ParentSheetID = ? and Status=?"
						+ " and UpdateFlag <> 3 and UpdateFlag <> -3 "
						+ " and SheetCode in (Select Code From md_sheet Where NeedCheck=1)",
						new String[] { "" + now, operator, AppConfig.tenantId, sheetId, "" + fromStatus });
			}
			// The sheet itself is updated before the sibling count below, so it no longer counts
			// as pending when the parent is checked.
			db.execSQL("Update sheet Set " + setClause
					+ ", UpdateFlag=2, SyncID=''  Where TenantID=? and ID=? and Status=?",
					new String[] { "" + now, operator, AppConfig.tenantId, sheetId, "" + fromStatus });
			// Example: parent P has children A and B that both need checking at Status 0. Auditing
			// A leaves B pending, so the count is 1 and P stays unchanged; auditing B then finds 0
			// and moves P to 1 as well.
			if (!"-1".equals(parentSheetId)) {
				// 父单据下已没有待审核的子单据时，一并审核父单据
				Cursor cursor = db.rawQuery("Select count(1) from sheet Where TenantID=? and ParentSheetID=? and Status=?"
						+ " and UpdateFlag <> 3 and UpdateFlag <>-3 "
						+ " and SheetCode in (Select Code From md_sheet Where NeedCheck=1)",
						new String[] { AppConfig.tenantId, parentSheetId, "" + fromStatus });
				cursor.moveToFirst();
				// count(1) always returns exactly one row, so reading column 0 after moveToFirst
				// needs no emptiness check.
				if (cursor.getInt(0) == 0) {
					db.execSQL("Update sheet Set " + setClause
							+ ", UpdateFlag=2, SyncID=''  Where TenantID=? and ID=? and Status=? ",
							new String[] { "" + now, operator, AppConfig.tenantId, parentSheetId, "" + fromStatus });
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.d(app.getAppCode(), ex.getMessage());
			// Returns false only on an exception, which also rolls the transaction back; true does
			// not mean that any row matched.
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/** 将未审核的单据标记为删除；withChildren 为 1 时同时删除其子单据。 */
	public final boolean deleteSheet(String sheetId, int withChildren, String operator) {
		// Only rows at Status 0 are marked, so an audited sheet cannot be deleted here. The row is
		// kept with UpdateFlag 3 and an empty SyncID, and the time and operator are written into
		// TS_Audit and OP_Audit.
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		db.beginTransaction();
		try {
			Long now = new Date().getTime();
			// Children are marked before the sheet, all in one transaction. A child that is not at
			// Status 0 keeps its state, while the sheet itself can still be marked.
			if (withChildren == 1) {
				db.execSQL("Update sheet Set TS_Audit=?, OP_Audit=?, UpdateFlag=3, SyncID=''  Where TenantID=? and ParentSheetID=? and Status=0",
						new String[] { "" + now, operator, AppConfig.tenantId, sheetId });
			}
			db.execSQL("Update sheet Set TS_Audit=?, OP_Audit=?, UpdateFlag=3, SyncID=''  Where TenantID=? and ID= ? and Status=0",
					new String[] { "" + now, operator, AppConfig.tenantId, sheetId });
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.d(app.getAppCode(), ex.getMessage());
			return false;
		} finally {
			db.endTransaction();
		}
		// As in auditSheet, true means no exception occurred, not that a row changed.
		return true;
	}

	/** 批量保存本地修改的单据和明细，并清空同步批次标记。 */
	public final boolean mergeSyncedRows(List<ContentValues> sheetRows, List<ContentValues> detailRows) {
		// Writes caller-built ContentValues into sheet and sheetdetail in one transaction. The
		// maps are changed in place: SyncID is set to "", and inserts also receive TenantID, plus
		// OP_Create for sheet rows when it is absent.
		boolean updateStatus = true;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		db.beginTransaction();
		try {
			// 更新单据列表
			for (int i = 0; i < sheetRows.size(); i++) {
				ContentValues contentValues = sheetRows.get(i);
				contentValues.put("SyncID", "");	// 更新单据后，清空单据同步id
				String sid = (String) contentValues.get("ID");

				// 如果存在则转换为更新
				int updateFlag = (int) contentValues.get("UpdateFlag");
				// A sheet row flagged 1 that already exists for the tenant is routed to an update.
				// Only the routing changes: the map still writes UpdateFlag 1. Each entry needs an
				// Integer UpdateFlag and a String ID; a missing or differently typed value throws,
				// the catch returns false and the whole batch rolls back.
				if (updateFlag == 1 && stamps.rowExists(db, "sheet", "TenantID = ? and ID = ?",
								new String[]{AppConfig.tenantId, sid})) {
					updateFlag = 0;
				}
				if (updateFlag == 1) {
					contentValues.put("TenantID", AppConfig.tenantId);
					if (!contentValues.containsKey("OP_Create")) {
						contentValues.put("OP_Create", session.getToken());
					}
					// SQLiteDatabase.insert reports a constraint failure by returning -1 rather
					// than throwing, so such a row is dropped without failing the batch.
					db.insert("sheet", null, contentValues);
				} else {
					String whereClause = "TenantID = ? and ID = ?";
					db.update("sheet",
									contentValues, whereClause,
									new String[] { AppConfig.tenantId, sid });
				}
			}

			// 更新单据明细
			for (int i = 0; i < detailRows.size(); i++) {
				ContentValues contentValues = detailRows.get(i);
				contentValues.put("SyncID", "");	// 更新单据后，清空单据同步id
				int updateFlag = (int) contentValues.get("UpdateFlag");
				// Detail rows get no existence check: flag 1 always inserts, and any other flag
				// updates by tenant and ID.
				if (updateFlag == 1) {
					contentValues.put("TenantID", AppConfig.tenantId);
					db.insert("sheetdetail", null, contentValues);
				} else {
					String sid = (String) contentValues.get("ID");
					String whereClause = "TenantID = ? and ID = ?";
					db.update("sheetdetail", contentValues, whereClause, new String[] { AppConfig.tenantId, sid });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			updateStatus = false;
			Log.d(app.getAppCode(), ex.getMessage());
		} finally {
			db.endTransaction();
		}

		return updateStatus;
	}

	/** 查询表单项目候选值；itemCode 为 "-1" 时返回整张表单的全部项目选项。 */
	public final Cursor querySheetItemOptions(String sheetCode, String itemCode) {
		Cursor cursor;
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		// "-1" returns options for every item of the sheet code; otherwise only the given item's
		// options. Both queries sort by ItemCode first, so one item's options stay together, then
		// by Ord and OptionIndex.
		if ("-1".equals(itemCode)) {
			cursor = db.rawQuery("SELECT _id, ItemCode, OptionIndex, OptionText, WeightedValue, NeedAdditional"
							+ " From md_sheetitemoption Where TenantID = ? and Enabled = 1"
							+ " and SheetCode = ? "
							+ " Order by ItemCode, Ord, OptionIndex",
					new String[] { AppConfig.tenantId, sheetCode });
		} else {
			cursor = db.rawQuery("SELECT _id, ItemCode, OptionIndex, OptionText, WeightedValue, NeedAdditional"
					+ " From md_sheetitemoption Where TenantID = ? and Enabled = 1"
					+ " and SheetCode = ? and ItemCode = ? "
					+ " Order by ItemCode, Ord, OptionIndex",
					new String[] { AppConfig.tenantId, sheetCode, itemCode });
		}
		return cursor;
	}

	/** 查询表单项目及其在指定单据中的当前值。 */
	public final Cursor querySheetItemsWithValues(String status, String sheetCode, String sheetId) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		// Every enabled item definition of the sheet code yields a row whether or not it has a
		// value. The sheetdetail join is limited to this Reserved1 status, this sheet and
		// non-cancelled rows, so an unanswered item has null detail columns, including b._id.
		// OptionText and NeedAdditional come from matching the stored Value to OptionIndex and
		// stay null when no option matches. Arguments bind in text order: status, sheetId,
		// sheetCode, tenant, sheetCode.
		Cursor cursor = db.rawQuery("SELECT b._id, b.ID, a.Code, a.Caption,"
				+ " a.LineFormat, a.AnswerType, "
				+ " b.Value, b.WeightedValue, c.OptionText, b.AdditionalText, c.NeedAdditional, b.Image, "
				+ " a.PreloadType, a.PreloadResult, a.PreloadScript,"
				+ " a.TriggeredItems, a.VisibleExpr, a.ValueExpr"
				+ " From md_sheetitem a"
				+ " left outer join sheetdetail b"
				+ " on a.TenantID = b.TenantID and a.Code = b.Item and b.Reserved1 = ? and b.SheetID = ? and b.Canceled = 0"
				+ " left outer join md_sheetitemoption c"
				+ " on a.TenantID = c.TenantID and c.SheetCode = ? and b.Item = c.ItemCode and b.Value = c.OptionIndex"
				+ " Where a.TenantID = ? and a.Enabled = 1 and a.SheetCode = ?"
				+ " Order by a.Ord, a.Code",
				new String[] { status, sheetId,
						sheetCode, AppConfig.tenantId,
						sheetCode });
		return cursor;
	}

	/** 将指定同步批次的单据明细转换为服务端同步 JSON。 */
	public final String buildSheetDetailJson(String id) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		// The cursor positions 0 to 13 used below follow this select list, with UpdateFlag at 12
		// and NewFlag at 13.
		Cursor cursor = db.rawQuery("Select _id, ID, Reserved1,"
				+ " SheetID, Canceled, OriginalID,"
				+ " Item, Value, WeightedValue,"
				+ " AdditionalText, Image,"
				+ " OP_Update, UpdateFlag, NewFlag"
				+ " From sheetdetail Where TenantID = ? and SyncID = ? ",
				new String[] { AppConfig.tenantId, id });
		StringBuilder json = new StringBuilder();
		boolean comma = false;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Rows are classified as in buildSheetJson: a device-only row (NewFlag -1) becomes an
			// add unless flagged 3 or -3. In that case it is skipped, and the explicit moveToNext
			// before continue is what keeps the loop advancing.
			int updateFlag = cursor.getInt(12);
			boolean newRow = cursor.getInt(13) == -1;
			if (newRow && updateFlag != 3 && updateFlag != -3) {
				updateFlag = -1;
			}
			// 本地新增后又删除的明细不上传
			if (newRow && (updateFlag == 3 || updateFlag == -3)) {
				cursor.moveToNext();
				continue;
			}
			if (comma) {
				json.append(",");
			}
			// 以数据库实际 ID 输出对应的同步指令。
			json.append("{");
			if (updateFlag == -1) {
				json.append("\"RowState\":\"rsAdd\",");
				json.append("\"ID\":\"").append(cursor.getString(1))
						.append("\",");
				json.append("\"SheetID\":\"").append(cursor.getString(3))
						.append("\",");
				json.append("\"Version_Canceled\":").append(cursor.getInt(4))
						.append(",");
				json.append("\"Item\":\"").append(cursor.getString(6))
						.append("\",");
				// Value and AdditionalText pass through DateUtil.toJsonString and Image through
				// DateUtil.toJsonBase64, so their JSON quoting comes from those helpers, unlike
				// the hand-quoted ID fields.
				json.append("\"Value\":")
						.append(DateUtil.toJsonString(cursor.getString(7)))
						.append(",");
				json.append("\"WeightedValue\":").append(cursor.getDouble(8))
						.append(",");
				json.append("\"AdditionalText\":")
						.append(DateUtil.toJsonString(cursor.getString(9)))
						.append(",");
				json.append("\"Image\":")
						.append(DateUtil.toJsonBase64(cursor.getBlob(10)))
						.append(",");
				json.append("\"OP_Update\":\"").append(cursor.getString(11))
						.append("\"");
			} else if (updateFlag == -2) {
				// An update carries Value, WeightedValue, AdditionalText, Image and OP_Update.
				// Item, SheetID and Version_Canceled are sent only with rsAdd or rsNone.
				json.append("\"RowState\":\"rsUpdate\",");
				json.append("\"@ID\":\"").append(cursor.getString(1))
						.append("\",");
				json.append("\"Value\":")
						.append(DateUtil.toJsonString(cursor.getString(7)))
						.append(",");
				json.append("\"WeightedValue\":").append(cursor.getDouble(8))
						.append(",");
				json.append("\"AdditionalText\":")
						.append(DateUtil.toJsonString(cursor.getString(9)))
						.append(",");
				json.append("\"Image\":")
						.append(DateUtil.toJsonBase64(cursor.getBlob(10)))
						.append(",");
				json.append("\"OP_Update\":\"").append(cursor.getString(11))
						.append("\"");
			} else if (updateFlag == -3) {
				json.append("\"RowState\":\"rsDel\",");
				json.append("\"@ID\":\"").append(cursor.getString(1))
						.append("\",");
				json.append("\"OP_Update\":\"").append(cursor.getString(11))
						.append("\"");
			} else {
				json.append("\"RowState\":\"rsNone\",");
				json.append("\"ID\":\"").append(cursor.getString(1))
						.append("\",");
				json.append("\"SheetID\":\"").append(cursor.getString(3))
						.append("\",");
				json.append("\"Version_Canceled\":").append(cursor.getInt(4))
						.append(",");
				json.append("\"Item\":\"").append(cursor.getString(6))
						.append("\",");
				json.append("\"Value\":")
						.append(DateUtil.toJsonString(cursor.getString(7)))
						.append(",");
				json.append("\"WeightedValue\":").append(cursor.getDouble(8))
						.append(",");
				json.append("\"AdditionalText\":")
						.append(DateUtil.toJsonString(cursor.getString(9)))
						.append(",");
				json.append("\"Image\":")
						.append(DateUtil.toJsonBase64(cursor.getBlob(10)))
						.append(",");
				json.append("\"OP_Update\":\"").append(cursor.getString(11))
						.append("\"");
			}
			json.append("}");
			comma = true;
			cursor.moveToNext();
		}
		cursor.close();
		return json.toString();
	}

	/** 保存同步下载的单据明细，并刷新相关单据的明细时间戳。 */
	public final void saveSheetDetailRows(JSONArray rows, String stamp) {
		// Writes detail rows that may belong to many sheets, then refreshes TS_Detail on each
		// sheet touched. The JSON keys here are WeightedValue, AdditionalText and Reserved1,
		// unlike saveSheetDetails, and the stamp is kept under ("Basic", "lastbizsheetdetail").
		if (rows == null) {
			return;
		}
		int count = rows.length();
		if (count == 0) {
			return;
		}

		Long lastTs = stamps.getLastStamp("Basic", "lastbizsheetdetail");
		boolean single = false;
		Long newTs = lastTs;
		if (!StringUtils.isEmpty("-1") && !"-1".equals("-1")) {
			newTs = AppService.mergeStampValue(lastTs, 0L);
			single = true;
		}

		newTs = AppService.mergeStamp(newTs, stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		List<String> sheetList = new ArrayList<String>();
		String sheetId;

		SQLiteStatement insert = null, update = null, delete = null, check = null,
				putSyncTime = null;
		// One transaction covers the detail writes, the temporary-table swap, the TS_Detail
		// refresh and the stamp, so any exception undoes all of them.
		db.beginTransaction();

		boolean temp = AppConfig.useTempTable;
		boolean delFlag = false;
		String tableName = "sheetdetail";
		String sheetDetailTable = "sheetdetail";
		String sql;
		if (temp) {
			sheetDetailTable = tempTableName(sheetDetailTable, tenantId);
		}
		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetDetailTable;
				db.execSQL(sql);

				sql = "CREATE TEMP TABLE " + sheetDetailTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ " TenantID INTEGER,ID VARCHAR, Reserved1 VARCHAR,"
						+ " SheetID VARCHAR, Canceled INTEGER, OriginalID VARCHAR,"
						+ "Item VARCHAR, Value VARCHAR, WeightedValue REAL,"
						+ " AdditionalText VARCHAR, Image CLOB, OP_Update VARCHAR,"
						+ "UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)";
				db.execSQL(sql);
			}
			// As in the other saves, only insert targets sheetDetailTable; check, update and
			// delete use the real sheetdetail table.
			check = db.compileStatement("select count(*) from sheetdetail"
					+ " Where TenantID = ? and ID = ?");
			update = db
					.compileStatement("update sheetdetail"
							+ " set Item=?, Value=?, WeightedValue=?, AdditionalText=?, Image=?, OP_Update=?, UpdateFlag=0, NewFlag=0 "
							+ "Where TenantID = ? and ID = ?");
			delete = db.compileStatement("delete from sheetdetail"
					+ " Where TenantID = ? and ID = ?");

			insert = db
					.compileStatement("insert into "
							+ sheetDetailTable
							+ " (TenantID, ID, Reserved1, SheetID, Canceled, OriginalID, Item,"
							+ " Value, WeightedValue, AdditionalText, Image, OP_Update, UpdateFlag, NewFlag)"
							+ " values (?, ?, ?, ?, 0, '', ?, ?, ?, ?, ?, ?, 0, 0)");

			// 设置同步时间
			putSyncTime = db
					.compileStatement("update sheet"
							+ " Set TS_Detail = TS_Update "
							+ " Where TenantID = ? and ID = ? and TS_Detail < TS_Update ");

			for (int i = 0; i < count; i++) {
				JSONObject json = rows.optJSONObject(i);
				if (json == null) {
					continue;
				}
				String id = json.optString("ID");
				if (!temp) {
					// In non-temp mode a deleted row is removed and skipped before its SheetID is
					// recorded, so a sheet touched only by deletions does not get its TS_Detail
					// refreshed.
					if (json.optInt("IsDeleted") == 1) {
						delete.clearBindings();
						delete.bindString(1, tenantId);
						delete.bindString(2, id);
						delete.execute();
						continue;
					}
					check.clearBindings();
					check.bindString(1, tenantId);
					check.bindString(2, id);
					delFlag = check.simpleQueryForLong() > 0L;
				}
				// 记录涉及的单据 ID
				sheetId = json.optString("SheetID");
				// sheetList keeps each SheetID once, in first-seen order, so each sheet is
				// refreshed once however many of its rows arrive. indexOf is a linear scan over
				// the distinct IDs seen so far.
				if (sheetList.indexOf(sheetId) == -1) {
					sheetList.add(sheetId);
				}

				if (delFlag) {
					update.clearBindings();
					update.bindString(1, json.optString("Item"));
					update.bindString(2, json.optString("Value"));
					update.bindDouble(3, json.optDouble("WeightedValue", 0.0D));
					update.bindString(4, json.optString("AdditionalText"));
					byte[] image = DateUtil.decodeBase64(json.optString("Image"));
					if (image == null) {
						update.bindNull(5);
					} else {
						update.bindBlob(5, image);
					}
					update.bindString(6, json.optString("OP_Update"));
					update.bindString(7, tenantId);
					update.bindString(8, id);
					update.execute();
				} else {
					String ten = tenantId;
					if (temp && json.optInt("IsDeleted") == 1) {
						ten = "-99";
					}

					insert.clearBindings();
					insert.bindString(1, ten);
					insert.bindString(2, id);
					insert.bindString(3, json.optString("Reserved1"));
					// The stored SheetID is the value just recorded in sheetList, so every
					// inserted row belongs to a sheet that is refreshed below.
					insert.bindString(4, sheetId);
					insert.bindString(5, json.optString("Item"));
					insert.bindString(6, json.optString("Value"));
					insert.bindDouble(7, json.optDouble("WeightedValue", 0.0D));
					insert.bindString(8, json.optString("AdditionalText"));
					byte[] image = DateUtil.decodeBase64(json.optString("Image"));
					if (image == null) {
						insert.bindNull(9);
					} else {
						insert.bindBlob(9, image);
					}
					insert.bindString(10, json.optString("OP_Update"));
					insert.execute();
				}
			}
			if (temp) {
				deleteReplacedRows(db, sheetDetailTable, tableName, "TenantID = ?", new String[] { tenantId });
				insertFromTemp(db, sheetDetailTable, tableName, "_id", "TenantID != -99");
			}

			// 更新相关单据的明细时间戳
			for (int i = 0; i < sheetList.size(); i++) {
				// Runs after the temporary-table swap, so the refresh follows the final detail
				// content.
				putSyncTime.clearBindings();
				putSyncTime.bindString(1, tenantId);
				putSyncTime.bindString(2, sheetList.get(i));
				putSyncTime.execute();
			}
			if (!single) {
				// As in saveSheets, the stamp is written before setTransactionSuccessful and is
				// skipped whenever an earlier write throws.
				stamps.setLastStamp("Basic", "lastbizsheetdetail", newTs);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateSheetDetail " + ex1.getMessage());
		} finally {
			db.endTransaction();
			if (check != null) {
				check.close();
			}

			if (update != null) {
				update.close();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}


			if (putSyncTime != null) {
				putSyncTime.close();
			}

			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetDetailTable;
				db.execSQL(sql);
			}
		}
	}

	/** 保存表单树到本地 SQLite。 */
	public final void saveMdSheetTrees(JSONArray rows, String stamp, int replace) {
		// Follows the same flow as saveMdSheets for the md_sheettree links that querySubSheets
		// reads. replace 1 clears the tenant's rows first; otherwise each ID is deleted and
		// reinserted. Enabled and Ord are stored as integers, and the stamp key is
		// "lastmdsheettree".
		if (rows == null) {
			return;
		}
		int count = rows.length();
		if (count == 0) {
			return;
		}
		boolean multi = count > 1;
		Long newTs = stamps.computeStamp("lastmdsheettree", stamp);

		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		// As in saveMdSheets, a single row runs without a transaction, so the later
		// setTransactionSuccessful and endTransaction are guarded by the same flag.
		if (multi) {
			db.beginTransaction();
		}
		SQLiteStatement insert = null, delete = null;
		boolean temp = AppConfig.useTempTable;
		String tableName = "md_sheettree";
		String sheetTreeTable = "md_sheettree";
		String sql;
		if (temp) {
			sheetTreeTable = tempTableName(sheetTreeTable, tenantId);
		}
		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetTreeTable;
				db.execSQL(sql);
				sql = "CREATE TEMP TABLE "
						+ sheetTreeTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER,"
						+ " SheetCode VARCHAR, SubSheetCode VARCHAR, "
						+ "Ord INTEGER)";
				db.execSQL(sql);
			}
			// The per-row delete and the replace-all delete act on the real md_sheettree table,
			// even in temp mode, where inserts go to the temporary table.
			delete = db.compileStatement("delete from " + tableName + " Where TenantID = ? and ID = ?");
			insert = db.compileStatement("insert into "	+ sheetTreeTable
										+ " (TenantID, ID, Enabled,"
										+ " SheetCode, SubSheetCode, Ord)"
										+ " values (?, ?, ?, ?, ?, ?)");
			// 全量替换时先删除数据
			if (replace == 1) {
				db.delete(tableName, "TenantID = ?", new String[]{tenantId});
			}
			for (int i = 0; i < count; i++) {
				JSONObject json = rows.optJSONObject(i);
				if (json == null) {
					continue;
				}
				String id = json.optString("ID");
				if (!temp && replace != 1) {
					delete.clearBindings();
					delete.bindString(1, tenantId);
					delete.bindString(2, id);
					delete.execute();
				}
				String ten = tenantId;
				if (temp && json.optInt("IsDeleted") == 1) {
					ten = "-99";
				}
				insert.clearBindings();
				insert.bindString(1, ten);
				insert.bindString(2, id);
				insert.bindLong(3, json.optInt("Enabled"));
				insert.bindString(4, json.optString("SheetCode"));
				insert.bindString(5, json.optString("SubSheetCode"));
				insert.bindLong(6, json.optInt("Ord"));
				insert.execute();
			}
			if (temp) {
				deleteReplacedRows(db, sheetTreeTable, tableName, "TenantID = ?", new String[] { tenantId });
				insertFromTemp(db, sheetTreeTable, tableName, "_id", "TenantID != -99");
			}
			stamps.saveStamp("lastmdsheettree", newTs);
			if (multi) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateBasicSheetTree " + ex1.getMessage());
		} finally {
			if (multi) {
				db.endTransaction();
			}
			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + sheetTreeTable;
				db.execSQL(sql);
			}
		}
	}

	/** 查询表单分类。 */
	public final Cursor queryBasicInfoByCategory(String categoryC) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		List<String> params = new java.util.ArrayList<String>();
		params.add(AppConfig.tenantId);
		params.add("Sheet_Category");
		// Both branches take three placeholders in the same order (tenant, the fixed category
		// name, then categoryC), so one parameter list serves either. categoryC "0" also matches
		// rows with an empty Reserved1. Example: "A" returns enabled Sheet_Category rows whose
		// Reserved1 is exactly "A", ordered by Ord and then Code.
		String sql = "0".equals(categoryC) ?  "Select _id, Code, Name, Enabled From basicinfo Where TenantID = ? and Category = ? and Enabled = 1 "
				+ " and (Reserved1 = ? or Reserved1 = '') " :
		"Select _id, Code, Name, Enabled From basicinfo Where TenantID = ? and Category = ? and Enabled = 1 "
									+ " and Reserved1 = ?";
		params.add(categoryC);
		String[] s = new String[params.size()];
		params.toArray(s);
		sql += " Order By Ord, Code";
		return db.rawQuery(sql, s);
	}

	/** 查询表单定义及指定单据的概要。 */
	public final Cursor querySheetByCode(String sheetId, String sheetCode) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		// md_sheet drives the join, so the definition row comes back even when no sheet has the
		// given ID; b._id, ID, BizTime, TotalValue, Status and both user names are then null. The
		// sheetId argument binds first because its placeholder sits in the join clause.
		sql.append("SELECT b._id, b.ID, a.Code SheetCode, a.Name SheetName,"
				+ " b.BizTime, b.TotalValue, b.Status, "
				+ " b.OP_Update, c.Name Op_Name, a.HasSub, a.NeedCheck,"
				+ " b.OP_Create, c1.Name Create_Name "
				+ " From md_sheet a left join sheet b on a.TenantID = b.TenantID and b.ID=? "
				+ " left outer join userinfo c on b.OP_Update=c.Code "
				+ " left outer join userinfo c1 on b.OP_Create=c1.Code "
				+ " Where a.TenantID=? and a.Code=?");
		return db.rawQuery(sql.toString(), new String[] { sheetId, AppConfig.tenantId,
				sheetCode});
	}

	/** 保存表单项目到本地 SQLite。 */
	public final void saveMdSheetItems(JSONArray rows, String stamp, int replace) {
		// Stores the item definitions that querySheetItemsWithValues reads, with the same replace,
		// delete-then-insert and temp-table flow as saveMdSheets, under the key "lastmdsheetitem".
		// LineFormat is read as an int and stored as text, so a missing or non-numeric value is
		// stored as "0".
		if (rows == null) {
			return;
		}

		int count = rows.length();
		if (count == 0) {
			return;
		}

		boolean multi = count > 1;
		Long newTs = stamps.computeStamp("lastmdsheetitem", stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		if (multi) {
			db.beginTransaction();
		}
		SQLiteStatement insert = null, delete = null;
		boolean temp = AppConfig.useTempTable;
		String tableName = "md_sheetitem";
		String sheetItemTable = "md_sheetitem";
		String sql;
		if (temp) {
			sheetItemTable = tempTableName(sheetItemTable, tenantId);
		}
		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetItemTable;
				db.execSQL(sql);
				sql = "CREATE TEMP TABLE "
						+ sheetItemTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER,"
						+ " SheetCode VARCHAR, Code VARCHAR, Caption VARCHAR,"
						+ " LineFormat VARCHAR, AnswerType VARCHAR, Content VARCHAR,"
						+ " PreloadType VARCHAR, PreloadResult VARCHAR, PreloadScript VARCHAR,"
						+ " TriggeredItems VARCHAR, VisibleExpr VARCHAR, ValueExpr VARCHAR,"
						+ " Ord VARCHAR)";
				db.execSQL(sql);
			}

			// 删除表单项目
			delete = db.compileStatement("delete from " + tableName + " Where TenantID = ? and ID = ?");
			insert = db.compileStatement("insert into "	+ sheetItemTable
										+ " (TenantID, ID, Enabled,"
										+ " SheetCode, Code, Caption,"
										+ " LineFormat, AnswerType, Content, "
										+ " PreloadType, PreloadResult, PreloadScript,"
										+ " TriggeredItems, VisibleExpr, ValueExpr,"
										+ " Ord) "
										+ " values (?, ?, ?, ?, ?, ?,"
										+ " ?, ?, ?, ?, ?, ?,"
										+ " ?, ?, ?, ?)");
			// 全量替换时先删除数据
			if (replace == 1) {
				db.delete(tableName, "TenantID = ?", new String[]{tenantId});
			}
			for (int i = 0; i < count; i++) {
				JSONObject json = rows.optJSONObject(i);
				if (json == null) {
					continue;
				}
				String itemId = json.optString("ID");
				if (!temp && replace != 1) {
					delete.clearBindings();
					delete.bindString(1, tenantId);
					delete.bindString(2, itemId);
					delete.execute();
				}
				String newTenantId = tenantId;
				if (temp && json.optInt("IsDeleted") == 1) {
					newTenantId = "-99";
				}

				// The sixteen bind positions follow the insert's column list: Content is bound at
				// 9, between AnswerType and PreloadType.
				insert.clearBindings();
				insert.bindString(1, newTenantId);
				insert.bindString(2, itemId);
				insert.bindLong(3, json.optInt("Enabled"));
				insert.bindString(4, json.optString("SheetCode"));
				insert.bindString(5, json.optString("Code"));
				insert.bindString(6, json.optString("Caption"));
				insert.bindString(7, json.optInt("LineFormat") + "");
				insert.bindString(8, json.optString("AnswerType"));
				insert.bindString(9, json.optString("Content"));
				insert.bindString(10, json.optString("PreloadType"));
				insert.bindString(11, json.optString("PreloadResult"));
				insert.bindString(12, json.optString("PreloadScript"));
				insert.bindString(13, json.optString("TriggeredItems"));
				insert.bindString(14, json.optString("VisibleExpr"));
				insert.bindString(15, json.optString("ValueExpr"));
				insert.bindString(16, json.optString("Ord"));
				insert.execute();
			}

			if (temp) {
				deleteReplacedRows(db, sheetItemTable, tableName, "TenantID = ?", new String[] { tenantId });
				insertFromTemp(db, sheetItemTable, tableName, "_id", "TenantID != -99");
			}

			stamps.saveStamp("lastmdsheetitem", newTs);
			if (multi) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateBasicSheetItem " + ex1.getMessage());
		} finally {
			if (multi) {
				db.endTransaction();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + sheetItemTable;
				db.execSQL(sql);
			}
		}
	}

	/** 查询表单定义。 */
	public final Cursor queryMdSheetByCode(String code) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		// Returns the definition rows for one code of the tenant, including TotalRule, which
		// queryMdSheets does not select.
		sql.append("SELECT a._id, a.Code, a.Name,"
								+ " a.HasSub, a.Category, a.NeedCheck, a.TotalRule"
								+ " From md_sheet a where TenantID = ? and a.Code = ? ");
		return db.rawQuery(sql.toString(), new String[] { AppConfig.tenantId, code});
	}

	/** 保存表单项目的候选值和加权信息。 */
	public final void saveMdSheetItemOptions(JSONArray rows, String stamp, int replace) {
		// Stores item options under the key "lastmdsheetitemoption", with the same replace,
		// delete-then-insert and temp-table flow as the other definition saves.
		if (rows == null) {
			return;
		}

		int count = rows.length();
		if (count == 0) {
			return;
		}

		boolean multi = count > 1;
		Long newTs = stamps.computeStamp("lastmdsheetitemoption", stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();

		if (multi) {
			db.beginTransaction();
		}
		SQLiteStatement insert = null, delete = null;
		boolean temp = AppConfig.useTempTable;
		String tableName = "md_sheetitemoption";
		String sheetItemOptionTable = "md_sheetitemoption";
		String sql;
		if (temp) {
			sheetItemOptionTable = tempTableName(sheetItemOptionTable, tenantId);
		}
		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + sheetItemOptionTable;
				db.execSQL(sql);

				sql = "CREATE TEMP TABLE "
						+ sheetItemOptionTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER,"
						+ " SheetCode VARCHAR, ItemCode VARCHAR, OptionIndex VARCHAR,"
						+ " OptionText VARCHAR, WeightedValue REAL, NeedAdditional INTEGER,"
						+ " Ord VARCHAR)";
				db.execSQL(sql);
			}

			// 删除项目选项
			delete = db.compileStatement("delete from " + tableName + " Where TenantID = ? and ID = ?");
			insert = db.compileStatement("insert into "	+ sheetItemOptionTable
										+ " (TenantID, ID, Enabled,"
										+ " SheetCode, ItemCode, OptionIndex,"
										+ " OptionText, WeightedValue, NeedAdditional,"
										+ " Ord) "
										+ " values (?, ?, ?, ?, ?, ?,"
										+ " ?, ?, ?, ?)");
			// 全量替换时先删除数据
			if (replace == 1) {
				db.delete(tableName, "TenantID = ?", new String[]{tenantId});
			}

			for (int i = 0; i < count; i++) {
				JSONObject json = rows.optJSONObject(i);
				if (json == null) {
					continue;
				}
				String itemId = json.optString("ID");
				if (!temp && replace != 1) {
					delete.clearBindings();
					delete.bindString(1, tenantId);
					delete.bindString(2, itemId);
					delete.execute();
				}
				String newTenantId = tenantId;
				if (temp && json.optInt("IsDeleted") == 1) {
					newTenantId = "-99";
				}

				insert.clearBindings();
				insert.bindString(1, newTenantId);
				insert.bindString(2, itemId);
				insert.bindLong(3, json.optInt("Enabled"));
				insert.bindString(4, json.optString("SheetCode"));
				insert.bindString(5, json.optString("ItemCode"));
				insert.bindString(6, json.optString("OptionIndex"));
				insert.bindString(7, json.optString("OptionText"));
				// WeightedValue defaults to 0.0 when the key is absent, and Enabled and the
				// NeedAdditional flag default to 0.
				insert.bindDouble(8, json.optDouble("WeightedValue", 0.0D));
				// The JSON key is NeedAdditionalText, but the value is stored in the
				// NeedAdditional column that querySheetItemOptions and querySheetItemsWithValues
				// read.
				insert.bindLong(9, json.optInt("NeedAdditionalText"));
				insert.bindString(10, json.optString("Ord"));
				insert.execute();
			}
			if (temp) {
				deleteReplacedRows(db, sheetItemOptionTable, tableName, "TenantID = ?", new String[] { tenantId });
				insertFromTemp(db, sheetItemOptionTable, tableName, "_id", "TenantID != -99");
			}
			stamps.saveStamp("lastmdsheetitemoption", newTs);
			if (multi) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateBasicSheetOption " + ex1.getMessage());
		} finally {
			if (multi) {
				db.endTransaction();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}

			if (temp) {
				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + sheetItemOptionTable;
				db.execSQL(sql);
			}
		}
	}

	/** 查询表单报表列。 */
	public final Cursor queryReportColumns(String code) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select FieldCode, FieldDataType, Caption, ENUM_Align, Width, TitleLevel"
						+ " FROM md_sheetreportcolumn"
						+ " WHERE Enabled = 1 and TenantID = ? and SheetCode = ?");
		// Higher TitleLevel values come first, then Ord and FieldCode within each level.
		sql.append(" Order BY TitleLevel DESC, Ord, FieldCode ");

		return db.rawQuery(sql.toString(), new String[] { AppConfig.tenantId, code });
	}

	/** 保存表单报表列。 */
	public final void saveMdReportColumns(JSONArray rows, String stamp, int replace) {
		if (rows == null) {
			return;
		}

		int count = rows.length();
		if (count == 0) {
			return;
		}

		// Unlike the other definition tables, report columns are matched by SheetCode and
		// FieldCode rather than ID, both in the per-row delete and in the swap through
		// deleteReplacedRowsByKeys. Example: a downloaded row for sheet S and field F replaces the
		// stored S/F column even if its ID differs.
		boolean multi = count > 1;
		Long newTs = stamps.computeStamp("lastmdsheetreportcolumn", stamp);
		String tenantId = AppConfig.tenantId;
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		SQLiteStatement insert = null, delete = null;
		if (multi) {
			db.beginTransaction();
		}

		boolean temp = AppConfig.useTempTable;
		String tableName = "md_sheetreportcolumn";
		String reportColumnTable = "md_sheetreportcolumn";
		String sql;
		if (temp) {
			reportColumnTable = tempTableName(reportColumnTable, tenantId);
		}
		try {
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + reportColumnTable;
				db.execSQL(sql);

				// 重新创建表
				sql = "CREATE TEMP TABLE "
						+ reportColumnTable
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER,"
						+ " SheetCode VARCHAR, FieldCode VARCHAR, FieldDataType VARCHAR,"
						+ " Caption VARCHAR, ENUM_Align VARCHAR, Width INTEGER,"
						+ " Ord VARCHAR, TitleLevel INTEGER)";
				db.execSQL(sql);
			}
			// The delete binds three values (tenant, SheetCode, FieldCode), so its bind positions
			// differ from the ID-based deletes in the other saves.
			delete = db.compileStatement("delete from " + tableName + " Where TenantID=? and SheetCode=? and FieldCode=?");

			insert = db.compileStatement("insert into "	+ reportColumnTable
										+ " (TenantID, ID, Enabled,"
										+ " SheetCode, FieldCode, FieldDataType,"
										+ " Caption, ENUM_Align, Width,"
										+ " Ord, TitleLevel) "
										+ " values (?, ?, ?, ?, ?, ?,"
										+ " ?, ?, ?, ?, ?)");
			// 全量替换时先删除数据
			if (replace == 1) {
				db.delete(tableName, "TenantID = ?", new String[]{tenantId});
			}
			for (int i = 0; i < count; i++) {
				JSONObject json = rows.optJSONObject(i);
				if (json == null) {
					continue;
				}
				String itemId = json.optString("ID");
				String sheetCode = json.optString("SheetCode");
				String fieldCode = json.optString("FieldCode");
				if (!temp && replace != 1) {
					delete.clearBindings();
					delete.bindString(1, tenantId);
					delete.bindString(2, sheetCode);
					delete.bindString(3, fieldCode);
					delete.execute();
				}
				String newTenantId = tenantId;
				if (temp && json.optInt("IsDeleted") == 1) {
					newTenantId = "-99";
				}
				insert.clearBindings();
				insert.bindString(1, newTenantId);
				insert.bindString(2, itemId);
				insert.bindLong(3, json.optInt("Enabled"));
				insert.bindString(4, sheetCode);
				insert.bindString(5, fieldCode);
				// FieldDataType and ENUM_Align are read as ints and stored as text, while Width
				// and TitleLevel stay integers; missing keys give 0 in each case.
				insert.bindString(6, json.optInt("FieldDataType") + "");
				insert.bindString(7, json.optString("Caption"));
				insert.bindString(8, json.optInt("ENUM_Align") + "");
				insert.bindLong(9, json.optInt("Width"));
				insert.bindString(10, json.optString("Ord"));
				insert.bindLong(11, json.optInt("TitleLevel"));
				insert.execute();
			}
			if (temp) {
				deleteReplacedRowsByKeys(db, reportColumnTable, tableName, "SheetCode,FieldCode", "TenantID = ?", new String[]{tenantId});
				insertFromTemp(db, reportColumnTable, tableName, "_id", "TenantID != -99");
			}
			stamps.saveStamp("lastmdsheetreportcolumn", newTs);
			if (multi) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex1) {
			Log.d(app.getAppCode(), "updateBasicSheetReportColumn " + ex1.getMessage());
		} finally {
			if (multi) {
				db.endTransaction();
			}

			if (delete != null) {
				delete.close();
			}

			if (insert != null) {
				insert.close();
			}
			if (temp) {
				sql = "DROP TABLE IF EXISTS " + reportColumnTable;
				db.execSQL(sql);
			}
		}
	}

	/** 明细需要刷新时返回单据的 TS_Detail，否则返回 -1。 */
	public final Long getSheetDetailTs(String id) {
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		// The CASE returns TS_Detail when TS_Update is negative or newer than TS_Detail, and -1
		// otherwise. Example: TS_Update 800 with TS_Detail 500 gives 500; 500 with 500 gives -1;
		// TS_Update -1 gives TS_Detail, whatever it holds.
		sql.append("SELECT "
				+ "(case when "
				+ "TS_Update < 0 or TS_Update > TS_Detail then TS_Detail "
				+ "else -1 end) AS TS_Detail "
				+ " From sheet"
				+ " Where TenantID=? and ID=?");

		String[] args = { AppConfig.tenantId, id };
		String sqls = sql.toString();
		Cursor cursor = db.rawQuery(sqls, args);
		// A missing sheet also yields -1, so a caller cannot tell an unknown ID from a sheet whose
		// details are up to date.
		Long result = -1l;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getLong(0);
		}
		cursor.close();
		return result;
	}

}
