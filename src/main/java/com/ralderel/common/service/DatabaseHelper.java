/*
 * Creates the shared tables of the framework's SQLite database: settings, server configuration,
 * sync timestamps, users and roles, form definitions, sheets and their details, messages with
 * attachments, and download tasks. onUpgrade just runs onCreate again, so a version bump adds any
 * table that is missing. Most tables carry a TenantID column, and the sheet tables also carry
 * UpdateFlag, NewFlag and SyncID for upload batches.
 */
package com.ralderel.common.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 框架公共表的数据库。子类在 onCreate 中先调用 super.onCreate 再建自己的表；
 * 所有表都用 IF NOT EXISTS 创建，升级时可以重复执行。
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	/** LocalDatabaseHelper 的升级步骤写到 15 */
	public static final int VERSION = 15;

	/**
	 * Passing VERSION makes SQLiteOpenHelper call onUpgrade whenever a stored database has a lower
	 * version; the null factory means default cursors.
	 */
	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 设置项、服务端配置、基础字典、服务器列表、时间戳
		db.execSQL("CREATE TABLE IF NOT EXISTS config (CODE VARCHAR, Category VARCHAR, VAL VARCHAR)");
		// Platform rows use TenantID -1; AppService prefers the tenant's row when both have the
		// same Category and Code.
		db.execSQL("CREATE TABLE IF NOT EXISTS appconfig (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, Category VARCHAR, Code VARCHAR, Val VARCHAR, Desc VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS basicinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, Enabled INTEGER, Category VARCHAR, Code VARCHAR, Name VARCHAR,"
				+ " SearchCode VARCHAR, Ord VARCHAR, Reserved1 VARCHAR, Reserved2 VARCHAR, PropCount INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS svrlist (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, NAME VARCHAR, URL VARCHAR, URL2 VARCHAR)");
		// There is no key; AppService.writeStamp deletes before it inserts to keep one row per
		// TenantID, UserCode and CODE. UserCode holds the group, with "Basic" for tenant-wide
		// stamps.
		db.execSQL("CREATE TABLE IF NOT EXISTS updatelist (TenantID INTEGER, UserCode VARCHAR, CODE VARCHAR, LastTime LONG)");
		// 用户与权限
		db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, Code VARCHAR, Name VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS UserRole (TenantID INTEGER, UserCode VARCHAR, RoleType VARCHAR, RoleCode VARCHAR)");
		// hasRight joins this table to UserRole on RoleCode within a single tenant.
		db.execSQL("CREATE TABLE IF NOT EXISTS RolePermission (TenantID INTEGER, RoleCode VARCHAR, Permission VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS DataPermission (TenantID INTEGER, UserCode VARCHAR, Category VARCHAR, Code VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sheetbelong (TenantID INTEGER, Code VARCHAR, BelongTo VARCHAR, Enabled INTEGER)");
		// 表单定义
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheet (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, App VARCHAR, Enabled INTEGER, Code VARCHAR, Name VARCHAR,"
				+ " Category VARCHAR, HasSub INTEGER, Options VARCHAR, Reserved1 VARCHAR, NeedCheck VARCHAR,"
				+ " TotalRule VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheettree (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, SubSheetCode VARCHAR, Ord INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetitem (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, Code VARCHAR, Caption VARCHAR,"
				+ " LineFormat VARCHAR, AnswerType VARCHAR, Content VARCHAR, PreloadType VARCHAR, PreloadResult VARCHAR,"
				+ " PreloadScript VARCHAR, TriggeredItems VARCHAR, VisibleExpr VARCHAR, ValueExpr VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetitemoption (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, ItemCode VARCHAR, OptionIndex VARCHAR,"
				+ " OptionText VARCHAR, WeightedValue REAL, NeedAdditional INTEGER, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetreportcolumn (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, FieldCode VARCHAR,"
				+ " FieldDataType VARCHAR, Caption VARCHAR, ENUM_Align VARCHAR, Width INTEGER, Ord VARCHAR, TitleLevel INTEGER)");
		// 单据
		db.execSQL("CREATE TABLE IF NOT EXISTS sheet (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, ParentSheetID VARCHAR, SheetCode VARCHAR, BizTime LONG,"
				+ " Canceled INTEGER, OriginalID VARCHAR, TotalValue REAL, Status INTEGER, Reserved1 VARCHAR,"
				+ " Reserved2 VARCHAR, Reserved3 VARCHAR, OP_Create VARCHAR, OP_Update VARCHAR, TS_Audit LONG,"
				+ " OP_Audit VARCHAR, TS_Audit2 LONG, OP_Audit2 VARCHAR, TS_Update LONG, TS_Detail LONG,"
				+ " UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
		// UpdateFlag, NewFlag and SyncID here and in sheet are the columns
		// BaseSyncStore.removeRows changes during an upload batch.
		db.execSQL("CREATE TABLE IF NOT EXISTS sheetdetail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Reserved1 VARCHAR, SheetID VARCHAR, Canceled INTEGER,"
				+ " OriginalID VARCHAR, Item VARCHAR, Value VARCHAR, WeightedValue REAL, AdditionalText VARCHAR,"
				+ " Image CLOB, OP_Update VARCHAR, UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
		// 消息
		db.execSQL("CREATE TABLE IF NOT EXISTS msgdata (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Subject VARCHAR, MsgType VARCHAR, IsRead INTEGER,"
				+ " TS_Create LONG, TS_Expiry LONG, Content VARCHAR)");
		// MsgID holds msgdata.ID, not its _id, and attachments are matched by tenant as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS msgattach (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, MsgID VARCHAR, Code VARCHAR, Name VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS msgtpl (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, Code VARCHAR, Name VARCHAR, Content VARCHAR)");
		// 下载任务
		db.execSQL("CREATE TABLE IF NOT EXISTS FileDownTask (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " TenantID INTEGER, ID VARCHAR, Descript VARCHAR, Status INTEGER, FileSize LONG,"
				+ " CompleteSize LONG, ErrMsg VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables are left as they are. A column added to a CREATE statement does not
		// reach a table that already exists, and no data is migrated.
		onCreate(db);
	}
}
