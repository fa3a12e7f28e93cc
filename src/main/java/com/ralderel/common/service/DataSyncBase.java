/*
 * Writes server-sent sync data into the local SQLite database and runs the dialogs around it.
 * Config and basic-info rows arrive as JSON arrays through the apply and save entry points. Both
 * pairs share updateConfig and updateBasicInfo: apply stores rows under tenant "-1" and save
 * stores them under the current tenant. The class also keeps the server list and download-task
 * tables, exports and imports settings through an encrypted file, and downloads logo files and the
 * app package with DownloadTask listeners. promptUpdate sets downloadPath, quietDownload and
 * context, which UpdateConfirmListener later reads, so the prompt must come before the click.
 */
package com.ralderel.common.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.core.util.CryptoUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DataSyncBase extends BaseSyncStore {
	protected BaseGlobal global;
	protected NotificationHelper sessionInfo;
	protected AppService prefs;
	public BaseService settings;
	protected SheetSyncStore downloader;
	protected DatabaseHelper dbHelper;
	public Context context;
	/**
	 * One shared progress dialog. showProgress replaces it, hideProgress closes it once busyCount
	 * reaches zero, and downloadApk reuses it if it already exists.
	 */
	protected ProgressDialog progressDialog;
	String downloadPath;
	/**
	 * When true, downloadApk shows no progress dialog. promptUpdate resets it to false before
	 * offering an update.
	 */
	boolean quietDownload;
	private String memo;
	/**
	 * Counts showProgress calls not yet matched by hideProgress. For example, two shows and one
	 * hide leave 1 and keep the dialog open.
	 */
	protected int busyCount = 0;
	
	/**
	 * 基础数据同步
	 * @param global
	 */
	public DataSyncBase(BaseGlobal global) {
		// Every collaborator is read from global once. Only the SheetSyncStore is created here,
		// and getDownloader exposes it.
		this.global = global;
		this.sessionInfo = global.getNotifier();
		this.settings = global.getServerConfig();
		this.prefs = global.getConfig();
		this.downloader = new SheetSyncStore(global);
		this.dbHelper = global.getDatabase();
	}

	public static void showAlert(Context context, String message) {
		// With a null context nothing is shown and no error is raised.
		if (context != null) {
			ToastUtil.createAlertDialog(context, message).show();
		}
	}

	/**
	 * 下载安装包
	 * @param url
	 * @param quiet
	 */
	void downloadApk(String url, boolean quiet) {
		// The package is named after the app version and saved in the app data directory.
		String fileName = global.getAppVersion() + ".apk";
		String fileSaveDir = global.getAppDataDir() + fileName;
		Log.d(global.getAppCode(), fileSaveDir);
		quietDownload = quiet;
		DownloadTask task = new DownloadTask();
		task.addListener(new DownloadProgressListener(this));
		task.addListener(new ApkDownloadFailureListener(this));
		task.addListener(new ApkDownloadSuccessListener(this));
		if (!quietDownload) {
			// A dialog already opened by showProgress is reused rather than stacked. context must
			// already be set, as promptUpdate does, before a non-quiet download.
			if (progressDialog == null) {
				progressDialog = ToastUtil.createProgressDialog(context, "下载文件...");
			}
			progressDialog.show();
		}
		// Arguments are the source URL and then the target path, the same order
		// downloadFileIfEnabled uses.
		task.execute(url, fileSaveDir);
	}

	/**
	 * 应用配置同步
	 * @param rows
	 * @param rev
	 */
	private void updateConfig(JSONArray rows, String rev, boolean isSnycDown) {
		// The outer try only passes any Throwable on unchanged through rethrow. The inner catch
		// logs and swallows ordinary exceptions from the write phase, so those never reach the
		// caller.
		try {
		// Null or empty input returns before the database or the stored timestamp is touched.
		if (rows == null || rows.length() == 0)
			return;
		
		final int cnt = rows.length();
		// A transaction is opened only for two or more rows. A single row runs in autocommit mode,
		// and setTransactionSuccessful and endTransaction check the same flag.
		final boolean flag = cnt > 1;
		String tenantID = AppConfig.tenantId;
		Long timestamp;
		// Down-synced rows belong to the shared tenant "-1" and use the Of-suffixed timestamp
		// accessors. Otherwise the current AppConfig.tenantId and the plain accessors are used.
		if (isSnycDown) {
			tenantID = "-1";
			timestamp = prefs.getLastTimeOf("lastconfigtime", rev);
		} else {
			timestamp = prefs.getLastTime("lastconfigtime", rev);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteStatement smntInsert = null;
		SQLiteStatement smntDelete = null;
		
		if (flag) {
			db.beginTransaction();
		}
		// In temp-table mode, rows are first staged in a per-tenant temporary table and merged
		// into appconfig at the end. Otherwise each row directly replaces its match in appconfig.
		final boolean tempMode = AppConfig.useTempTable;
		String tableName = "appconfig";
        if(tempMode == true){
        	tableName = tempTableName(tableName, tenantID);
        }
		try {
            if(tempMode == true){
            	// Dropping first clears any leftover table with the same name, which would
            	// otherwise make CREATE TEMP TABLE fail.
            	db.execSQL("DROP TABLE IF EXISTS " + tableName);
            	db.execSQL("CREATE TEMP TABLE " + tableName
            			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, Category VARCHAR, Code VARCHAR, Val VARCHAR, Desc VARCHAR)");
            }
			String sql = "delete from appconfig Where TenantID = ? and Category=? and Code=?";
			smntDelete = db.compileStatement(sql);
			sql = "insert into "+ tableName +" (TenantID, Category, Code, Val, Desc) values (?, ?, ?, ?, ?)";
			smntInsert = db.compileStatement(sql);

			for (int i = 0; i < cnt; i++) {
				final JSONObject obj = rows.optJSONObject(i);
				if (obj == null)
					continue;

				final String category = obj.optString("Category");
				final String code = obj.optString("Code");

				// In direct mode, delete-then-insert on TenantID, Category and Code keeps one row
				// per key.
				if (!tempMode) {
					smntDelete.clearBindings();
					smntDelete.bindString(1, tenantID);
					smntDelete.bindString(2, category);
					smntDelete.bindString(3, code);
					smntDelete.execute();
				}
				smntInsert.clearBindings();
				
				String clientTenantID = tenantID;
				// Rows flagged IsDeleted=1 are still staged, but under TenantID -99. The "TenantID
				// != -99" filter passed to insertFromTemp then leaves them out of appconfig.
				if(tempMode == true && obj.optInt("IsDeleted") == 1){
					clientTenantID = "-99";
				}
				smntInsert.bindString(1, clientTenantID);
				smntInsert.bindString(2, category);
				smntInsert.bindString(3, code);
				smntInsert.bindString(4, obj.optString("Val"));
				smntInsert.bindString(5, obj.optString("Desc"));
				smntInsert.execute();
			}
            if(tempMode == true){
            	// Order matters: the tenant's existing rows keyed by Category,Code are processed
            	// first, then the staged rows other than -99 are copied into appconfig.
            	this.deleteReplacedRowsByKeys(db, tableName, "appconfig", "Category,Code", "TenantID = ?", new String[]{tenantID});
            	this.insertFromTemp(db, tableName, "appconfig", "_id", "TenantID != -99");
            }
			// The timestamp read from rev before the writes is saved only when every row went
			// through. An exception jumps to the catch and leaves the stored time unchanged.
			if (isSnycDown) {
				prefs.setLastTimeOf("lastconfigtime", timestamp);
			} else {
				prefs.setLastTime("lastconfigtime", timestamp);
			}
			if (flag)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(global.getAppCode(), "updateConfig " + e.getMessage());
		} finally {
			// endTransaction without setTransactionSuccessful rolls back. So when more than one
			// row came in, an exception discards every row written by this call.
			if (flag)
				db.endTransaction();
			if (smntDelete != null)
				smntDelete.close();
			if (smntInsert != null)
				smntInsert.close();
            // The temp table is dropped even after a failure, once the transaction has ended.
            if(tempMode == true){
            	db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            // Only non-down syncs refresh AppConfig.lastSyncTime, and they do so even when the
            // batch failed.
            if(!isSnycDown)
            	AppConfig.lastSyncTime = prefs.getLastTimestamp();
		}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * 基础数据同步
	 * @param rows
	 * @param rev
	 * @param isSnycDown
	 */
	private void updateBasicInfo(JSONArray rows, String rev,
			boolean isSnycDown, int syncmode) {
		try {
		if (rows == null || rows.length() == 0)
			return;

		final int cnt = rows.length();
		final boolean flag = cnt > 1;
		String tenantID = AppConfig.tenantId;
		Long timestamp;
		if (isSnycDown) {
			tenantID = "-1";
			timestamp = prefs.getLastTimeOf("lastbasictime", rev);
		} else {
			timestamp = prefs.getLastTime("lastbasictime", rev);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteStatement smntInsert = null;
		SQLiteStatement smntDelete = null;
		
		if (flag) {
			db.beginTransaction();
		}
		
		final boolean tempMode = AppConfig.useTempTable;
		String tableName = "basicinfo";
        if(tempMode == true){
        	tableName = tempTableName(tableName, tenantID);
        }
        
		try {
            if(tempMode == true){
            	db.execSQL("DROP TABLE IF EXISTS " + tableName);
            	db.execSQL("CREATE TEMP TABLE " + tableName
            			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TenantID INTEGER, Enabled INTEGER, Category VARCHAR, Code VARCHAR, Name VARCHAR, SearchCode VARCHAR, Ord VARCHAR, Reserved1 VARCHAR, Reserved2 VARCHAR, PropCount INTEGER)");
            }
			String sql = "delete from basicinfo Where TenantID = ? and Category=? and Code = ?";
			smntDelete = db.compileStatement(sql);
			sql = "insert into "+ tableName +" (TenantID, Enabled, Category, Code, Name, Ord, Reserved1, Reserved2, PropCount, SearchCode)  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			smntInsert = db.compileStatement(sql);

			// syncmode 1 is a full refresh. All basicinfo rows of the tenant are deleted up front,
			// inside the transaction when there is one, and the per-row delete below is skipped.
			if(syncmode == 1){
				db.delete("basicinfo", "TenantID = ?", new String[]{tenantID});
			}
			for (int i = 0; i < cnt; i++) {
				final JSONObject obj = rows.optJSONObject(i);
				if (obj == null)
					continue;
				final String code = obj.optString("Code");
				final String category = obj.optString("Category");

				if (!tempMode) {
					if(syncmode != 1){
						smntDelete.clearBindings();
						smntDelete.bindString(1, tenantID);
						smntDelete.bindString(2, category);
						smntDelete.bindString(3, code);
						smntDelete.execute();
					}
				}
				smntInsert.clearBindings();
				
				String clientTenantID = tenantID;
				if(tempMode == true && obj.optInt("IsDeleted") == 1){
					clientTenantID = "-99";
				}
				smntInsert.bindString(1, clientTenantID);
				// Enabled and PropCount are bound as integers. optInt yields 0 when a field is
				// missing or not numeric.
				smntInsert.bindLong(2, obj.optInt("Enabled"));
				smntInsert.bindString(3, category);
				smntInsert.bindString(4, code);
				smntInsert.bindString(5, obj.optString("Name"));
				smntInsert.bindString(6, obj.optString("Ord"));
				smntInsert.bindString(7, obj.optString("Reserved1"));
				smntInsert.bindString(8, obj.optString("Reserved2"));
				smntInsert.bindLong(9, obj.optInt("PropCount"));
				// When the server sends no SearchCode, the column is filled from Name through
				// DateUtil.getSearchCode.
				String searchCode = obj.optString("SearchCode");
				if(StringUtils.isEmpty(searchCode)){
					searchCode = DateUtil.getSearchCode(obj.optString("Name"));
				}
				smntInsert.bindString(10, searchCode);
				smntInsert.execute();
			}
            if(tempMode == true){
            	// Same merge as in updateConfig, keyed by Category,Code into basicinfo.
            	this.deleteReplacedRowsByKeys(db, tableName, "basicinfo", "Category,Code", "TenantID = ?", new String[]{tenantID});
            	this.insertFromTemp(db, tableName, "basicinfo", "_id", "TenantID != -99");
            }
			// Unlike updateConfig, this path never touches AppConfig.lastSyncTime.
			if (isSnycDown) {
				prefs.setLastTimeOf("lastbasictime", timestamp);
			} else {
				prefs.setLastTime("lastbasictime", timestamp);
			}
			if (flag)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(global.getAppCode(), "updateBasicInfo " + e.getMessage());
		} finally {
			if (flag)
				db.endTransaction();
			if (smntDelete != null)
				smntDelete.close();
			if (smntInsert != null)
				smntInsert.close();
            if(tempMode == true){
            	db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
		}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * 更新下载进度
	 * 
	 * @param id
	 * @param completeSize
	 */
	public final void updateDownloadProgress(String id, long completeSize) {
		// The size is bound as a string. Rows are matched within the current tenant only, so an id
		// that belongs to another tenant is not changed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		db.execSQL("update FileDownTask Set CompleteSize=?  Where TenantID = ? and ID = ?",
			new String[]{completeSize + "", AppConfig.tenantId, id});
	}

	/**
	 * 更新下载状态
	 * 
	 * @param id
	 * @param status
	 * @param fileSize
	 * @param completeSize
	 * @param errMsg
	 */
	public final void updateDownloadStatus(String id, int status,
			long fileSize, long completeSize, String errMsg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Status, both sizes and the message are overwritten together, so the caller must pass the
		// current completeSize as well.
		db.execSQL("update FileDownTask Set Status = ?, FileSize = ?, CompleteSize=?, ErrMsg=?  Where TenantID = ? and ID = ?",
			new String[]{status + "", fileSize + "", completeSize + "", errMsg, AppConfig.tenantId, id});
	}

	/**
	 * 保存服务器列表
	 * 
	 * @param svrName
	 * @param url
	 * @param url2
	 */
	public final void saveServer(String svrName, String url, String url2) {
		// Deleting by NAME and then inserting makes this an upsert keyed by server name. Saved
		// entries always get TenantID -1.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from svrlist Where NAME = ? ";
		db.execSQL(sql, new String[] { svrName} );
		sql = "insert into svrlist(TenantID, NAME, URL, URL2) values(-1,?,?,?)";
		db.execSQL(sql, new String[] { svrName, url, url2 });
	}

	/**
	 * The caller owns the returned cursor and must close it. Rows come back ordered by NAME.
	 */
	public final Cursor query() {
		return dbHelper.getReadableDatabase().rawQuery(
				"select _id, TenantID, NAME, URL, URL2 from svrlist order by NAME", null);
	}

	public final void deleteByName(String svrName) {
		dbHelper.getWritableDatabase().execSQL("delete from svrlist Where NAME = ? ", new String[] { svrName });
	}

	/**
	 * The apply methods write shared tenant "-1" data, while saveConfig and saveBasicInfo below
	 * write the current tenant's data.
	 */
	public final void applyBasicInfo(JSONArray rows, String rev, int syncmode) {
		updateBasicInfo(rows, rev, true, syncmode);
	}

	public final void applyConfig(JSONArray rows, String rev) {
		updateConfig(rows, rev, true);
	}

	public final void setProgressMessage(String message) {
		// Does nothing until showProgress or downloadApk has created a dialog. show() brings it
		// back if it was hidden.
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		// Each showProgress should be paired with one call here. The dialog closes only when the
		// count is zero or below, and the count is reset to 0 when it does.
		--this.busyCount;
		if (progressDialog != null && this.busyCount <= 0) {
			progressDialog.cancel();
			progressDialog = null;
			this.busyCount = 0;
		}
	}

	public final void showProgress(Context context, String message) {
		// A null context returns without changing busyCount. Otherwise each call replaces any open
		// dialog with a new one carrying the message.
		if (context == null)
			return;

		busyCount++;
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

		if (context != null) {
			progressDialog = ToastUtil.createProgressDialog(context, message);
			progressDialog.show();
		}
	}

	/** Deletes one download task row (the download list's delete). */
	public final void deleteById(String id) {
		clearDownloadTasks(id);
	}

	public final void clearDownloadTasks(String id) {
		String sql;
		List<String> argsList = new ArrayList<String>();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		sql = "delete from FileDownTask Where TenantID = ?";
		argsList.add(AppConfig.tenantId);
		// An id of "-1" removes every download task of the current tenant. Any other id removes
		// one row; for example, "7" adds "and ID=?" with args [tenantId, "7"].
		if (!"-1".equals(id)) {
			sql = sql + " and ID=?";
			argsList.add(id);
		}
		db.execSQL(sql, argsList.toArray(new String[argsList.size()]));
	}

	public final void saveConfig(JSONArray rows, String rev) {
		updateConfig(rows, rev, false);
	}

	public final void saveBasicInfo(JSONArray rows, String rev, int syncMode) {
		updateBasicInfo(rows, rev, false, syncMode);
	}

	public final SheetSyncStore getDownloader() {
		return this.downloader;
	}

	public abstract boolean canSync();

	/** 清空本地缓存的数据 */
	public abstract boolean clearDatas();

	public abstract void clearLocalData(Context context);

	public abstract void downloadAdPictures();

	public abstract boolean hasLocalChanges();

	public void confirmReset(Context context) {
		// Stores context for confirmClearCache. With unsynced local changes the user is warned
		// first and ResetConfirmListener handles the answer; otherwise the clear-cache prompt
		// opens directly.
		this.context = context;
		if (hasLocalChanges()) {
			new AlertDialog.Builder(this.context)
					.setTitle("选择")
					.setMessage("本地有修改的数据未同步，确认清空吗?")
					.setIcon(AppConfig.getIcon(this.context))
					.setPositiveButton("确定", new ResetConfirmListener(this))
					.setNegativeButton("取消", new DismissDialogListener()).create()
					.show();
		} else {
			confirmClearCache();
		}
	}

	final void confirmClearCache() {
		new AlertDialog.Builder(context)
				.setTitle("选择")
				.setMessage("清空本地缓存,下次登录重新下载.是否确定?")
				.setIcon(AppConfig.getIcon(context))
				.setPositiveButton("确定", new ClearCacheConfirmListener(this))
				.setNegativeButton("取消", new DismissDialogListener()).create()
				.show();
	}

	/**
	 * 下载图片
	 */
	public void downloadLogos() {
		// Each logo is fetched by its own DownloadTask, and only if its Down/Logo flag is "1".
		this.downloadFileIfEnabled("Down/Logo/Developer", "Logo/Developer", "FileURL");
		this.downloadFileIfEnabled("Down/Logo/Partner", "Logo/Partner", "FileURL");
		this.downloadFileIfEnabled("Down/Logo/Icon", "Logo/Icon", "FileURL");
	}
	
	private void downloadFileIfEnabled(String key, String catogery, String field) {
		// The Down key acts as a pending flag. "1" asks for a download, and the flag goes back to
		// "0" here when no usable URL exists, or in DownloadCompleteListener after a successful
		// rename.
		if (!"1".equals(prefs.getSetting(key)))
			return;

		String fileUrl = prefs.getSetting(catogery, field, "");
		Log.d(global.getAppCode(), "Download " + fileUrl);
		// A value without a dot, such as the names applyLogo treats specially, is not downloaded.
		if (!TextUtils.isEmpty(fileUrl) && fileUrl.indexOf(".")!=-1) {
			if (!TextUtils.isEmpty(fileUrl)
					&& !fileUrl.toLowerCase(Locale.getDefault()).startsWith(
							"http://")
					&& !fileUrl.toLowerCase(Locale.getDefault()).startsWith(
							"https://"))
				fileUrl = settings.getPlatformUrl() + fileUrl;
			String fileName = AppService.getFileName(fileUrl);
			DownloadTask task = new DownloadTask();
			task.addListener(new DownloadCompleteListener(this));
			task.addListener(new DownloadErrorListener(this));
			// params carry the key and the final file name to DownloadCompleteListener, which
			// renames the .tmp file. Because the download goes to .tmp first, an unfinished
			// download does not replace the current file.
			task.params = new String[] { key, fileName };
			task.execute(fileUrl, settings.getFilesPath() + fileName + ".tmp");
		} else {
			prefs.setSetting(key, "0");
			// With nothing to download, the icon is applied at once from the stored value.
			if (key.equals("Down/Logo/Icon")) {
				applyLogo();
			}
		}
	}

	/**
	 * 应用Logo图标
	 */
	public final void applyLogo() {
		// Three reserved values, matched ignoring case, clear the custom icon and set logoMode to
		// 1, 2 or 0. Any other non-empty value is treated as a URL whose file name is looked up in
		// the files directory. An empty value changes nothing.
		String fileUrl = prefs.getSetting("Logo/Icon", "FileURL", "");

		if (!TextUtils.isEmpty(fileUrl)) {
			if ("RaldeRel".equalsIgnoreCase(fileUrl)) {
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 1;
			} else if("None".equalsIgnoreCase(fileUrl)){
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 2;				
			} else if("About".equalsIgnoreCase(fileUrl)){
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 0;				
			}else{
				String fileName = AppService.getFileName(fileUrl);
				AppConfig.setCustomIcon(settings.getFilesPath() + fileName);
			}
		}
	}
	
	/**
	 * 提示版本更新
	 * 
	 * @param context
	 * @param appList
	 * @return the prompt of an optional update; null when nothing is offered or the update is forced
	 */
	public final AlertDialog promptUpdate(Context context, JSONArray appList) {
		// Only the first entry of appList is used.
		if (appList == null || appList.length() == 0) {
			return null;
		}
		JSONObject app = appList.optJSONObject(0);
		// optString gives "" when DownloadPath is missing, so the path then becomes just the
		// platform URL.
		this.downloadPath = app.optString("DownloadPath");
		if (!this.downloadPath.toLowerCase(Locale.getDefault()).startsWith("http://")
				&& !this.downloadPath.toLowerCase(Locale.getDefault()).startsWith("https://")) {
			this.downloadPath = this.settings.getPlatformUrl()
					+ this.downloadPath;
		}
		this.context = context;
		// The decoded memo is shown as the dialog text and also stored under VerBuild plus the
		// build; for example, build 120 writes the setting VerBuild120.
		this.memo = DateUtil.decodeMemo(app.optString("Memo"));
		String msg = "发现新版本" + app.optString("Version") + "."
				+ app.optString("Build") + ",是否更新?";
		this.quietDownload = false;
		// Only the exact string "1" forces the update. The forced dialog has no cancel button and
		// is shown without being returned.
		boolean forceUpdate = "1".equals(app.optString("ForceUpdate"));
		this.prefs.setSetting("VerBuild" + app.optString("Build"), this.memo);
		if (forceUpdate) {
			msg = "发现新版本" + app.optString("Version") + "."
					+ app.optString("Build") + ",更新后才能使用！";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.context);
			builder = builder
					.setTitle(msg)
					.setMessage(this.memo)
					.setIcon(AppConfig.getIcon(this.context))
					.setPositiveButton("更新",
							new UpdateConfirmListener(DataSyncBase.this));
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.context);
			builder = builder
					.setTitle(msg)
					.setMessage(this.memo)
					.setIcon(AppConfig.getIcon(this.context))
					.setPositiveButton("确定",
							new UpdateConfirmListener(this))
					.setNegativeButton("取消",
							new DismissDialogListener());
			AlertDialog dialog = builder.create();
			dialog.show();
			return dialog;
		}
		return null;
	}

	/**
	 * The unchecked generic cast lets any Throwable, checked exceptions included, be thrown
	 * without wrapping or declaring it. The RuntimeException return type only lets callers write
	 * "throw rethrow(...)"; the method never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T)thrown;
	}

	public final void exportSettings() {
		// Builds {"Setting":[...],"SvrList":[...]} from every row of config and svrlist, one
		// object per row mapping column names to values. The result goes through
		// CryptoUtil.encrypt into the same file importSettings reads.
		String outFile = global.getAppDataDir() + global.getAppCode() + "_Setting.cfg";
		File f = new File(outFile);
		// Any earlier export is removed first.
		if (f.exists()) {
			f.delete();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		StringBuilder buf = new StringBuilder(
		"{\"Setting\":[");
		String delim = "";
		Cursor cursor = db.rawQuery(
		"SELECT * FROM config", null);
		String[] columnNames = cursor.getColumnNames();
		// On an empty table, moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty array is written.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
            // delim starts empty and becomes "," after the first row, which gives [{..},{..}] with
            // no trailing comma. Each value is formatted by DateUtil.toJsonValue.
            buf.append(delim).append("{");
            for(int i=0; i<columnNames.length; i++){
            	buf.append(i == 0? "" : ",").append("\"").append(columnNames[i]).append("\":").append(DateUtil.toJsonValue(cursor.getString(i)));
            }
            buf.append("}");
			delim = ",";
			cursor.moveToNext();
		}
		cursor.close();
		buf.append("]");
		buf.append(",\"SvrList\":[");
		delim = "";
		cursor = db.rawQuery("SELECT * FROM svrlist", null);
		columnNames = cursor.getColumnNames();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
            buf.append(delim).append("{");
            for(int i=0; i<columnNames.length; i++){
            	buf.append(i == 0? "" : ",").append("\"").append(columnNames[i]).append("\":").append(DateUtil.toJsonValue(cursor.getString(i)));
            }
            buf.append("}");
			delim = ",";
			cursor.moveToNext();
		} 
		cursor.close();
		buf.append("]");
		buf.append("}");

		try {
			FileOutputStream fos = new FileOutputStream(new File(outFile));
			try {
				// getBytes uses the default charset, and importSettings decodes with new
				// String(buffer), which uses that same default.
				fos.write(CryptoUtil.encrypt(buf.toString()).getBytes());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public final void importSettings() {
		// Runs only when prefs.isEnabled() is true and the export file exists.
		if(!this.prefs.isEnabled()) return;
		String inFile = global.getAppDataDir() + global.getAppCode() + "_Setting.cfg";
		File f = new File(inFile);
		if (!f.exists())
			return;

		// The whole file is read into one buffer whose size comes from its length, cast to int.
		byte[] buffer = new byte[(int) f.length()];
		BufferedInputStream inBuf;
		try {
			inBuf = new BufferedInputStream(new FileInputStream(inFile));
			try {
				inBuf.read(buffer);
			} finally {
				inBuf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		String contents = new String(buffer);
		contents = CryptoUtil.decrypt(contents);
		try {
			JSONObject rows = null;
			JSONArray arr = null;

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			rows = new JSONObject(contents);
			arr = rows.optJSONArray("Setting");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				// config rows are replaced by CODE. JSON keys are case sensitive, so the export
				// must carry exactly CODE, Category and VAL.
				db.execSQL(
						"delete from config Where Code = ? ",
						new String[] { obj.optString("CODE") });
				db.execSQL(
						"insert into config(Code, Category, VAL) values(?,?,?)",
						new String[] { obj.optString("CODE"),
								obj.optString("Category"),
								obj.optString("VAL") });
			}
			
			// svrlist rows keep their exported TenantID, unlike saveServer, which always writes
			// -1.
			arr = rows.optJSONArray("SvrList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				db.execSQL("delete from svrlist Where NAME = ? ", new String[]{obj.optString("NAME")});
				db.execSQL("insert into svrlist(TenantID, NAME, URL, URL2) values(?,?,?,?)", 
					new String[]{obj.optString("TenantID"), obj.optString("NAME"), obj.optString("URL"), obj.optString("URL2")});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
