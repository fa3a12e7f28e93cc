/*
 * Keeps the local SQLite store and picture files in step with the server for the current tenant.
 * Most save methods take a JSON array and, in one transaction, delete each row by its key and
 * insert it again, so running them again replaces rows instead of duplicating them. Several also
 * store a "last time" value in the preference store so the next download can resume from there.
 * Server responses queue up in pendingSyncs and are drained head first by processPendingResponses.
 * Each response's state moves from 0 to 1 to 2, and its sheet tables are applied either inline or
 * by a background task. syncLocalData goes the other way: it builds an upload body from local
 * sheet rows under a fresh batch number.
 */
package com.ralderel.sync;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.DataSyncBase;
import com.ralderel.common.service.DatabaseHelper;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.core.message.BusMessage;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.db.LogonHandler;
import com.ralderel.pit.AppGlobal;
import com.ralderel.util.LogUtil;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;
import com.ralderel.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSync extends DataSyncBase {
	/**
	 * Log tag shared by the instance methods and the static helpers.
	 */
	static final String TAG = DataSync.class.getSimpleName();
	// Sheet updates run in a SheetUpdateTask instead of on the calling thread
	static boolean updateInBackground = true;
	// Business data is downloaded when a response is first processed, not after its sheets are applied
	static boolean downloadBizDataFirst = true;

	/**
	 * Settings from AppGlobal. Holds the picture download flags ("1" means pending), the file
	 * names, the global and per-user update times, and the row-existence check.
	 */
	DataStore preferenceStore;
	/**
	 * Built once per instance around this object.
	 */
	Handler handler = new SyncHandler(this);
	/**
	 * Platform helper from AppGlobal, used by every save/update method. clearDatas,
	 * hasLocalChanges and saveSyncState use the inherited dbHelper instead.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Account manager from AppGlobal. It supplies the local files directory and the tenant URL
	 * used to build picture paths.
	 */
	LogonHandler pathManager;
	/**
	 * Raw queue of ServerResponse objects. It is null until addPendingResponse first runs, and its
	 * head (index 0) is always the one processed.
	 */
	List pendingSyncs;
	AppGlobal appGlobal;

	/**
	 * Empties every listed table inside one transaction, and removes only the Style row from
	 * config. If any statement throws, the method returns false before setTransactionSuccessful,
	 * so endTransaction rolls back every delete. True means all deletes were committed together.
	 */
	@Override
	public final boolean clearDatas() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("delete from updatelist");
			db.execSQL("delete from userinfo");
			db.execSQL("delete from basicinfo");
			db.execSQL("delete from RolePermission");
			db.execSQL("delete from UserRole");
			db.execSQL("delete from DataPermission");
			db.execSQL("delete from sheetbelong");
			db.execSQL("delete from md_sheet");
			db.execSQL("delete from md_sheettree");
			db.execSQL("delete from md_sheetitem");
			db.execSQL("delete from md_sheetitemoption");
			db.execSQL("delete from md_sheetreportcolumn");
			db.execSQL("delete from msgdata");
			db.execSQL("delete from msgtpl");
			db.execSQL("delete from sheet");
			db.execSQL("delete from sheetdetail");
			db.execSQL("delete from MD_Dept");
			db.execSQL("delete from MD_Doctor");
			db.execSQL("delete from MD_Item");

			db.execSQL("delete from PatAccount");
			db.execSQL("delete from PatBind");
			db.execSQL("delete from CureInfo");
			db.execSQL("delete from CureSummary");
			db.execSQL("delete from PatDownUpdateTime");
			db.execSQL("delete from MJ_Recipe");
			db.execSQL("delete from MJ_RecipeDetail");
			db.execSQL("delete from ZY_FeeCategory");
			db.execSQL("delete from ZY_FeeDetail");
			db.execSQL("delete from TJ_Detail");
			db.execSQL("delete from Pat_Examine");
			db.execSQL("delete from Pat_Examine_LisResult");
			db.execSQL("delete from Pat_Examine_RisResult");
			db.execSQL("delete from booklist");
			db.execSQL("delete from md_deptmapping");
			db.execSQL("delete from config WHERE Code = ? ", new String[]{"Style"});
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			LogUtil.logDebug(TAG, "clear Datas" + ex.getMessage());
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}

	/**
	 * The base class is built first. Then the settings, platform helper and account manager are
	 * cached from the same AppGlobal, and the other methods expect them to be set.
	 */
	public DataSync(AppGlobal appGlobal) {
		super(appGlobal);
		this.appGlobal = appGlobal;
		this.preferenceStore = appGlobal.getSettings();
		this.databaseHelper = appGlobal.getPlatformHelper();
		this.pathManager = appGlobal.getAccountManager();
	}

	/**
	 * Stores the context in the base field, because both dialogs and later toasts read
	 * super.context. With no unsynced rows it goes straight to the plain cache-clear confirmation.
	 * Otherwise it first shows a warning dialog whose buttons are handled by listeners given this
	 * instance.
	 */
	@Override
	public final void clearLocalData(Context context) {
		super.context = context;
		boolean pend = this.hasLocalChanges();
		if (!pend) {
			this.confirmClearCache2();
		} else {
			(new AlertDialog.Builder(super.context))
					.setTitle("选择")
					.setMessage("本地有修改的数据未同步，确认清空吗?")
					.setIcon(AppConfig.getIcon(super.context))
					.setPositiveButton("确定", new ConfirmClickListener(this))
					.setNegativeButton("取消", new DismissClickListener(this)).create().show();  //弹出选择对话框
		}

	}

	/**
	 * Second confirmation dialog. It reads super.context, so clearLocalData must have set the
	 * context before this runs. The positive button hands control to ClearDataListener.
	 */
	final void confirmClearCache2() {
		(new AlertDialog.Builder(super.context))
				.setTitle("选择")
				.setMessage("清空本地缓存,是否确定?")
				.setIcon(AppConfig.getIcon(super.context))
				.setPositiveButton("确定", new ClearDataListener(this))
				.setNegativeButton("取消", new DismissListener(this)).create().show();
	}

	/**
	 * The local copy is named by the part of pic after its last '/'. For example,
	 * "upload/ad/a.png" maps to filesPath + "a.png", and a name with no slash is used whole. A
	 * file that exists is decoded into the view. A missing file is fetched only when isAd is true;
	 * otherwise the view is left as it is.
	 */
	public final void loadImage(ImageView imageView, String pic, boolean isAd) {
		String localPath = this.pathManager.getFilesPath() + pic.substring(pic.lastIndexOf("/") + 1, pic.length());
		File f = new File(localPath);
		if (f.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				// A decode or read failure is caught below, and the view keeps whatever image it
				// had.
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));

			} catch (Exception e) {

			} finally {
				// Closing in finally releases the stream even when decoding throws.
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
		} else if (isAd) {
			// The view and the original pic ride along in tag so that ImageCallback can find them
			// when the download ends.
			DownloadTask photoTask = new DownloadTask();
			photoTask.tag = new Object[]{imageView, pic};
			String url;
			if (!pic.toLowerCase().startsWith("http://") && !pic.toLowerCase().startsWith("https://")) {
				url = this.pathManager.getTenantUrl() + pic;
			} else {
				url = pic;
			}
			photoTask.addCallback(new ImageCallback(this));
			photoTask.download(url, localPath);
		}
	}

	/**
	 * Runs only while the preference flag named by category equals "1". Any other value, including
	 * a missing one, returns at once. zip selects the ad file name and the platform URL. Otherwise
	 * the picture file name and the tenant URL are used.
	 */
	private void downloadPicture(String category, String name, String remoteName, boolean zip) {
		if (!"1".equals(this.preferenceStore.getString(category)))
			return;
		String serverUrl = zip ? this.appGlobal.getAccountManager().getPlatformUrl() : this.appGlobal.getAccountManager().getTenantUrl();
		String fileName;
		if (zip) {
			fileName = this.preferenceStore.getAdFileName(name, remoteName, "");
		} else {
			fileName = this.preferenceStore.getPictureFileName(name, remoteName, "");
		}
		// With no file name there is nothing to fetch. A bus message of type 8 tagged
		// "LoginUpdate" carrying the category is sent instead, and no download starts.
		if (StringUtils.isEmpty(fileName)) {
			BusMessage message = new BusMessage(8, "LoginUpdate", category);
			this.appGlobal.getLocationHelper().send(message);
			LogUtil.logDebug(TAG, "file path is empty!");
		} else {
			String localName = this.pathManager.getFilesPath() + fileName;
			File file;
			if (zip) {
				localName = StringHelper.toZipPath(localName);
			} else {
				localName = StringHelper.toFilePath(localName);
			}

			// For an archive, the whole folder before the last '/' of localName is deleted, so
			// files extracted earlier do not linger. For a plain picture, only an existing regular
			// file at localName is removed.
			if (fileName.toLowerCase().endsWith("zip")) {
				file = new File(localName.substring(0, localName.lastIndexOf("/")));
				FileUtil.delete(file);
			} else if (!StringUtils.isEmpty(localName)) {
				file = new File(localName);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}

			LogUtil.logDebug(TAG, "Download " + fileName);
			String picUrl = serverUrl + fileName;
			DownloadTask task;
			task = new DownloadTask();
			// The parent folders are rebuilt here because the branch above may just have deleted
			// them.
			FileUtil.createParentDirs(localName);
			// the callbacks go on before the download starts, so a quick finish is not missed
			task.addCallback(new ZipUpdateCallback(this, category));
			task.addCallback(new DownloadErrorCallback(this, category));
			task.download(picUrl, localName);
		}
	}

	/**
	 * Updates only the rows matching tenant, user code and module. If none match, nothing changes
	 * and no row is added.
	 */
	public final void updatePatBind(String userCode, String module, ContentValues values) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		db.update("PatBind", values, "TenantID = ? and UserCode = ? and Module = ?", new String[]{ThemeResources.tenantId, userCode, module});
	}

	/**
	 * Delete-then-insert keeps one binding per tenant, module and user from this path. A new
	 * binding always starts with Status 0.
	 */
	public final void savePatBind(String userCode, String module, String cardNo, String sfzh, String zyh, String fph) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		db.delete("PatBind", "TenantID = ? and Module = ? and UserCode = ?", new String[]{ThemeResources.tenantId, module, userCode});
		ContentValues values = new ContentValues();
		values.put("TenantID", ThemeResources.tenantId);
		values.put("UserCode", userCode);
		values.put("Module", module);
		values.put("CardNo", cardNo);
		values.put("Sfzh", sfzh);
		values.put("Zyh", zyh);
		values.put("Fph", fph);
		values.put("Status", 0);
		db.insert("PatBind", (String) null, values);
	}

	/**
	 * Only the first element of the list is read. DownDetail is set to 1 on the matching
	 * department. A null or empty list leaves the table untouched.
	 */
	public final void updateDeptDetail(String deptCode, JSONArray list) {
		if (list != null && list.length() != 0) {
			JSONObject item = list.optJSONObject(0);
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.execSQL("Update MD_Dept Set Place = ?, Describe = ?, DownDetail=1 Where TenantID = ? and Code =?", new String[]{item.optString("Place"), item.optString("Describe"), ThemeResources.tenantId, deptCode});
		}
	}

	/**
	 * The per-user key joins category and code with a dash. For example, "Dept" and "001" give
	 * "Dept-001". lastTime is parsed and then stored under that key.
	 */
	public final void saveModuleDownTime(String userCode, String category, String code, String lastTime) {
		String key = category + "-" + code;
		Long lastDownTime = preferenceStore.parseUserUpdateTime(userCode, key, lastTime);
		preferenceStore.putUserUpdateTime(userCode, key, lastDownTime);
	}

	/**
	 * Upserts by ID. Each entry's old row is deleted and a new one inserted, and entries that are
	 * not JSON objects are skipped. Any exception leaves the transaction unmarked, so
	 * endTransaction rolls back every entry in the list. CureDate is stored as a parsed long, and
	 * DetailTime is reset to 0 on every write.
	 */
	public final void saveCureInfo(JSONArray list) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("CureInfo", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("Module", item.optString("Module"));
						values.put("PatID", item.optString("PatID"));
						values.put("CureNo", item.optString("CureNo"));
						values.put("CureDate", (long) DateUtil.parseTime(item.optString("CureDate")));
						values.put("Status", item.optString("Status"));
						values.put("Amount", item.optDouble("Amount"));
						values.put("DetailTime", 0L);
						db.insert("CureInfo", null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Same parse-and-store step as saveUserDownTime, but under a key shared by all users.
	 */
	public final void saveDownTime(String key, String lastTime) {
		Long downdatetime = this.preferenceStore.parseUpdateTime(key, lastTime);
		this.preferenceStore.putUpdateTime(key, downdatetime);
	}

	public final void saveUserDownTime(String userCode, String key, String lastTime) {
		Long lastDownTime = preferenceStore.parseUserUpdateTime(userCode, key, lastTime);
		preferenceStore.putUserUpdateTime(userCode, key, lastDownTime);
	}

	/**
	 * Same delete-then-insert-by-ID pattern as saveCureInfo, with all columns copied as strings. A
	 * throw anywhere rolls back the whole list.
	 */
	public final void saveCureSummary(JSONArray list) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("CureSummary", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("Module", item.optString("Module"));
						values.put("PatID", item.optString("PatID"));
						values.put("CureNo", item.optString("CureNo"));
						values.put("Category", item.optString("Category"));
						values.put("Value1", item.optString("Value1"));
						values.put("Value2", item.optString("Value2"));
						values.put("Ord", item.optString("Ord"));
						db.insert("CureSummary", null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Sets the status of one booking to "2" for the current tenant. An unknown ID matches nothing.
	 */
	public final void updateBookStatus(String id) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		db.execSQL("Update booklist Set Status = ? Where TenantID = ? and ID = ?", new String[]{"2", ThemeResources.tenantId, id});
	}

	/**
	 * Replaces the single account row for this tenant and user code with the given name and sex.
	 */
	public final void savePatAccount(String userCode, String name, String sex) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		db.delete("PatAccount", "TenantID = ? AND UserCode=?", new String[]{ThemeResources.tenantId, userCode});
		ContentValues values = new ContentValues();
		values.put("TenantID", ThemeResources.tenantId);
		values.put("UserCode", userCode);
		values.put("Name", name);
		values.put("Sex", sex);
		db.insert("PatAccount", (String) null, values);
	}

	/**
	 * Upserts examinations by ID in one transaction. ChargeDate, CheckDate and RepDate are each
	 * stored as a parsed long time.
	 */
	public final void saveExamines(JSONArray list) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("Pat_Examine", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("CureNo", item.optString("CureNo"));
						values.put("Module", item.optString("Module"));
						values.put("ChargeDate", (long) DateUtil.parseTime(item.optString("ChargeDate")));
						values.put("Name", item.optString("Name"));
						values.put("Doctor", item.optString("Doctor"));
						values.put("RepNo", item.optString("RepNo"));
						values.put("RepType", item.optString("RepType"));
						values.put("Category", item.optString("Category"));
						values.put("CheckDate", (long) DateUtil.parseTime(item.optString("CheckDate")));
						values.put("RepDate", (long) DateUtil.parseTime(item.optString("RepDate")));
						values.put("RepDoctor", item.optString("RepDoctor"));
						values.put("Status", item.optString("Status"));
						db.insert("Pat_Examine", null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Department rows are keyed by Code, not ID, and a new ID is simply copied from the entry. The
	 * update time is parsed before the loop.
	 */
	public final void saveDepts(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			Long downdatetime = this.preferenceStore.parseUpdateTime("lastdeptupdate", lastTime);
			db.beginTransaction();

			try {
				String code;
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						code = item.optString("Code");
						db.delete("MD_Dept", "TenantID=? and Code = ?", new String[]{tanentId, code});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", item.optString("ID"));
						values.put("Enabled", item.optInt("Enabled"));
						values.put("Code", code);
						values.put("Name", item.optString("Name"));
						values.put("PY", item.optString("PY"));
						values.put("Tags", item.optString("Tags"));
						values.put("Place", item.optString("Place"));
						values.put("Expertises", item.optString("Expertises"));
						values.put("Describe", item.optString("Describe"));
						db.insert("MD_Dept", (String) null, values);
					}
				}

				// Writing the time inside the try, before setTransactionSuccessful, means a row
				// that throws skips both the commit and the time update. The next download
				// therefore starts from the old time again.
				preferenceStore.putUpdateTime("lastdeptupdate", downdatetime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Reports true only when no server response is waiting in the queue, whether it was never
	 * created or has been drained.
	 */
	@Override
	public final boolean canSync() {
		return pendingSyncs == null || pendingSyncs.isEmpty();
	}

	/**
	 * Checks the sheet table first and sheetdetail only when sheet has no rows with UpdateFlag > 0
	 * for the current tenant. The result is true when either table has such a row.
	 */
	@Override
	public final boolean hasLocalChanges() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		boolean result = preferenceStore.hasRows(db, "sheet", "TenantID = ? and UpdateFlag > 0", new String[]{ThemeResources.tenantId});
		if (!result) {
			result = preferenceStore.hasRows(db, "sheetdetail", "TenantID = ? and UpdateFlag > 0", new String[]{ThemeResources.tenantId});
			if (result) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Lab results are upserted by ID in one transaction. CheckDate is the only column parsed into
	 * a long.
	 */
	public final void saveLisResults(JSONArray list) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("Pat_Examine_LisResult", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("CureNo", item.optString("CureNo"));
						values.put("Module", item.optString("Module"));
						values.put("RepNo", item.optString("RepNo"));
						values.put("RepType", item.optString("RepType"));
						values.put("Code", item.optString("Code"));
						values.put("Name", item.optString("Name"));
						values.put("Result", item.optString("Result"));
						values.put("Unit", item.optString("Unit"));
						values.put("DataType", item.optString("DataType"));
						values.put("Status", item.optString("Status"));
						values.put("ReferData", item.optString("ReferData"));
						values.put("Doctor", item.optString("Doctor"));
						values.put("CheckDate", (long) DateUtil.parseTime(item.optString("CheckDate")));
						values.put("Ord", item.optString("Ord"));
						db.insert("Pat_Examine_LisResult", (String) null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Upserts mappings by ID. The update time is stored only on the success path, as in saveDepts.
	 * This method logs the exception message, where most of the others swallow it.
	 */
	public final void saveDeptMappings(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			Long downdatetime = this.preferenceStore.parseUpdateTime("lastmddeptmapping", lastTime);
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("md_deptmapping", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("Enabled", item.optInt("Enabled"));
						values.put("StandardCode", item.optString("StandardCode"));
						values.put("SiteCode", item.optString("SiteCode"));
						db.insert("md_deptmapping", (String) null, values);
					}
				}

				preferenceStore.putUpdateTime("lastmddeptmapping", downdatetime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				LogUtil.logError(TAG, ex.getMessage());
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Fetches the front-page ad archive, but only if its flag under this category key is "1".
	 */
	@Override
	public final void downloadAdPictures() {
		this.downloadPicture("Down/MobPIT/FirstPage/AD", "MobPIT/PIC", "FirstPage/AD", true);
	}

	/**
	 * Imaging results are upserted by ID in one transaction, with CheckDate stored as a long.
	 */
	public final void saveRisResults(JSONArray list) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("Pat_Examine_RisResult", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", id);
						values.put("CureNo", item.optString("CureNo"));
						values.put("Module", item.optString("Module"));
						values.put("RepNo", item.optString("RepNo"));
						values.put("RepType", item.optString("RepType"));
						values.put("Code", item.optString("Code"));
						values.put("Name", item.optString("Name"));
						values.put("Result", item.optString("Result"));
						values.put("Dept", item.optString("Dept"));
						values.put("Doctor", item.optString("Doctor"));
						values.put("CheckDate", (long) DateUtil.parseTime(item.optString("CheckDate")));
						values.put("Ord", item.optString("Ord"));
						db.insert("Pat_Examine_RisResult", (String) null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Doctors are keyed by Code. The "lastdoctorupdate" time is written just before the commit, so
	 * a failed list keeps the previous time.
	 */
	public final void saveDoctors(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			Long downdatetime = this.preferenceStore.parseUpdateTime("lastdoctorupdate", lastTime);
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String code = item.optString("Code");
						db.delete("MD_Doctor", "TenantID=? and Code = ?", new String[]{tanentId, code});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("ID", item.optString("ID"));
						values.put("Enabled", item.optInt("Enabled"));
						values.put("Code", code);
						values.put("Name", item.optString("Name"));
						values.put("PY", item.optString("PY"));
						values.put("Sex", item.optString("Sex"));
						values.put("ExpertType", item.optString("ExpertType"));
						values.put("Tags", item.optString("Tags"));
						values.put("Expertises", item.optString("Expertises"));
						values.put("Describe", item.optString("Describe"));
						values.put("PhotoPath", item.optString("PhotoPath"));
						values.put("DeptCode", item.optString("DeptCode"));
						db.insert("MD_Doctor", (String) null, values);
					}
				}

				preferenceStore.putUpdateTime("lastdoctorupdate", downdatetime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Marks the Welcome and HomePage picture flags as "1" when matching entries appear. The loop
	 * stops at the first element that is not a JSON object. Both downloadPicture calls run even
	 * for a null or empty list, so a flag left at "1" by an earlier pass still triggers its
	 * download.
	 */
	public final void checkPictureUpdates(JSONArray list) {

		if (list != null && list.length() > 0)
			for (int i = 0; i < list.length(); i++) {
				JSONObject pic = list.optJSONObject(i);
				if (pic == null)
					break;
				if ("PIT/Picture".equals(pic.optString("Category")) && "Welcome".equals(pic.optString("Code"))) {
					this.preferenceStore.putString("Down/Picture/Welcome", "1");
				}
				if ("PIT/Picture".equals(pic.optString("Category")) && "HomePage".equals(pic.optString("Code"))) {
					this.preferenceStore.putString("Down/Picture/HomePage", "1");
				}
			}
		this.downloadPicture("Down/Picture/Welcome", "PIT/Picture", "Welcome", false);
		this.downloadPicture("Down/Picture/HomePage", "PIT/Picture", "HomePage", false);
	}

	/**
	 * Each entry replaces the account for its own UserCode. The update time, however, is stored
	 * under the signed-in user's code from AppGlobal.
	 */
	public final void savePatAccounts(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String username = this.appGlobal.getUserCode();
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			Long downdatetime = this.preferenceStore.parseUserUpdateTime(username, "lastuserinfoupdate", lastTime);
			this.preferenceStore.getString("username");
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String userCode = item.optString("UserCode");
						db.delete("PatAccount", "TenantID = ? And UserCode = ? ", new String[]{ThemeResources.tenantId, userCode});
						String name = item.optString("Name");
						ContentValues values = new ContentValues();
						values.put("TenantID", ThemeResources.tenantId);
						values.put("UserCode", userCode);
						values.put("Name", name);
						values.put("Sex", item.optString("Sex"));
						db.insert("PatAccount", (String) null, values);
					}
				}

				preferenceStore.putUserUpdateTime(username, "lastuserinfoupdate", downdatetime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Bindings are replaced per tenant, module and user. The server fields PersonalID, InvoiceNo
	 * and HospNo land in Sfzh, Fph and Zyh.
	 */
	public final void savePatBinds(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			String username = this.appGlobal.getUserCode();
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			Long LastAccessTime = this.preferenceStore.parseUserUpdateTime(username, "lastpatbindtime", lastTime);
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String pid = item.optString("PatID");
						String name = item.optString("UserCode");
						String md = item.optString("Module");
						String cardno = item.optString("CardNo");
						String sfzh = item.optString("PersonalID");
						String fph = item.optString("InvoiceNo");
						String zyh = item.optString("HospNo");
						String pname = item.optString("Name");
						db.delete("PatBind", "TenantID=? and Module = ? and UserCode = ? ", new String[]{tanentId, md, name});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("UserCode", name);
						values.put("Module", md);
						values.put("PatID", pid);
						values.put("Status", item.optInt("Status"));
						values.put("CardNo", cardno);
						values.put("Sfzh", sfzh);
						values.put("Fph", fph);
						values.put("Zyh", zyh);
						values.put("Name", pname);
						db.insert("PatBind", (String) null, values);
					}
				}

				preferenceStore.putUserUpdateTime(username, "lastpatbindtime", LastAccessTime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Both the UserCode column and the per-user time key come from the account manager's token,
	 * not from appGlobal.getUserCode(). Server fields BizDate, Period, Type, Description and
	 * SerialNo map to BookDate, TimeSection, Category, Desc and BookNo.
	 */
	public final void saveBookList(JSONArray list, String lastTime) {
		if (list != null && list.length() != 0) {
			int size = list.length();
			String tanentId = ThemeResources.tenantId;
			SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			String username = this.appGlobal.getAccountManager().getToken();
			Long LastAccessTime = this.preferenceStore.parseUserUpdateTime(username, "lastbookregist", lastTime);
			db.beginTransaction();

			try {
				for (int i = 0; i < size; ++i) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						String id = item.optString("ID");
						db.delete("booklist", "TenantID=? and ID = ?", new String[]{tanentId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tanentId);
						values.put("TenantName", ThemeResources.tenantName);
						values.put("ID", id);
						values.put("UserCode", username);
						values.put("BookDate", (long) DateUtil.parseTime(item.optString("BizDate")));
						values.put("TimeSection", item.optString("Period"));
						values.put("Category", item.optString("Type"));
						values.put("Doctor", item.optString("Doctor"));
						values.put("Dept", item.optString("Dept"));
						values.put("Desc", item.optString("Description"));
						values.put("BookNo", item.optString("SerialNo"));
						values.put("Amount", item.optString("Amount"));
						values.put("Status", item.optInt("Status"));
						db.insert("booklist", (String) null, values);
					}
				}

				preferenceStore.putUserUpdateTime(username, "lastbookregist", LastAccessTime);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * Passes the code and batch number to the downloader's sheet-row step and then its
	 * sheet-detail step, using one writable database from the inherited dbHelper.
	 */
	private void saveSyncState(int code, String batchNo) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		this.downloader.removeSheetRows(db, code, batchNo);
		this.downloader.removeSheetDetailRows(db, code, batchNo);
	}

	/**
	 * Only code 0 with a non-empty batch number reaches saveSyncState. Any other code, or an empty
	 * batch, leaves the rows as they are.
	 */
	private void clearSyncState(int code, String batchNo) {
		if (code == 0 && !StringUtils.isEmpty(batchNo)) {
			this.saveSyncState(0, batchNo);
		}

	}

	/**
	 * Creates the queue on first use and appends at the tail, so responses are handled in arrival
	 * order.
	 */
	static void addPendingResponse(DataSync sync, ServerResponse response) {
		if (sync.pendingSyncs == null) {
			sync.pendingSyncs = new ArrayList<>();
		}
		sync.pendingSyncs.add(response);
	}

	// Unpacks a downloaded picture archive next to itself, then removes the archive
	static void unzipPicture(DataSync sync, String zipPath, String key) {
		// The archive is extracted into its own folder. For example, ".../PIC/ad.zip" unpacks into
		// ".../PIC". Only on success is the flag set back to "0", which stops downloadPicture from
		// fetching it again.
		if (FileUtil.unzip(zipPath, zipPath.substring(0, zipPath.lastIndexOf("/")))) {
			sync.preferenceStore.putString(key, "0");
		} else {
			LogUtil.logError(TAG, "解压图片文件出错！");
		}
		// The archive is deleted even after a failed extraction. Because its flag is still "1",
		// the next downloadPicture call for that key downloads it again.
		FileUtil.delete(new File(zipPath));
	}

	/**
	 * Static entry point for applying one response's sheet tables from outside the instance.
	 */
	static void applyResponse(DataSync sync, ServerResponse response) {
		sync.applySheets(response);
	}

	// Works through the queued server responses until one has to wait for a download or a background update
	static void processPendingResponses(DataSync sync) {
		// The queue must already exist, so addPendingResponse has to run before this. Each pass
		// looks only at the head, which is removed before continuing or left in place on break.
		while (sync.pendingSyncs.size() != 0) {
			ServerResponse response = (ServerResponse) sync.pendingSyncs.get(0);
			// A missing response or a result code of 0 is treated as a failure. The progress is
			// hidden, a toast shows either the server message or a fixed text, the batch is handed
			// to clearSyncState with code 0, and the head is dropped.
			if (response == null || response.getResultCode() == 0) {
				sync.hideProgress();
				String message;
				if (response != null) {
					// The response tag carries the batch number as a String. A null tag is treated
					// as an empty batch.
					String batchNo = response.tag == null ? "" : (String) response.tag;
					message = response.getMessage();
					sync.clearSyncState(0, batchNo);
				} else {
					message = "获取数据失败！";
				}
				ToastUtil.showToast(sync.context, message);
				sync.pendingSyncs.remove(0);
				continue;
			}
			String batchNo;
			if (response.tag == null) {
				batchNo = "";
			} else {
				batchNo = (String) response.tag;
			}
			// State 2 means the sheets were applied. With no business data, clearSyncState gets
			// code 1. When business data is not downloaded first, LoadNextDataWorker starts at
			// this point instead. The response is then dropped and released.
			if (response.state == 2) {
				if (response.getBizDataCount() == 0) {
					sync.clearSyncState(1, batchNo);
				} else if (!downloadBizDataFirst) {
					sync.showProgress(sync.context, "下载数据...\n业务数据 " + response.getBizDataCount());
					new LoadNextDataWorker(sync, (String) response.getParams()).start();
				}
				sync.hideProgress();
				sync.pendingSyncs.remove(0);
				response.release();
				continue;
			}
			// Any state other than 0 here, such as 1 while a background update runs, stops the
			// loop with the head still queued. Draining resumes only when this method is called
			// again.
			if (response.state != 0) {
				break;
			}
			// A non-empty batch number is passed to saveSyncState with code 3 before the response
			// is worked on.
			if (!StringUtils.isEmpty(batchNo)) {
				sync.saveSyncState(3, batchNo);
			}
			// Setting state 1 first means a re-entrant call hits the break above instead of
			// processing this response twice.
			response.state = 1;
			int count = response.getBizDataCount();
			// Progress text shows the business data count, or an end word when the count is 0. For
			// example, a count of 5 shows "5".
			String bizText = "业务数据 " + (count == 0 ? "结束" : String.valueOf(count));
			// When downloadBizDataFirst is true and there is business data, LoadNextDataTask
			// starts with the response's params before the sheets are applied.
			if (downloadBizDataFirst && count > 0) {
				sync.showProgress(sync.context, "下载数据...\n " + bizText);
				new LoadNextDataTask(sync, (String) response.getParams()).start();
			}
			// With no sheet data, the response is marked applied. The next pass then takes the
			// state-2 branch and removes it.
			if (response.getDataSize() == 0) {
				response.state = 2;
				continue;
			}
			// The background task receives the response and the loop stops. The response stays at
			// the head in state 1 until the task finishes and processing is called again.
			if (updateInBackground) {
				new SyncDataAsyncTask(sync, "更新数据，请稍候...\n " + bizText)
						.execute(new ServerResponse[]{response});
				break;
			}
			// Inline path: applySheets sets state 2, so the next pass removes the response.
			sync.setProgressMessage("更新数据，请稍候...\n " + bizText);
			sync.applySheets(response);
		}
	}

	/**
	 * Saves the SheetList rows under the settings token with the table's LastTime attribute, then
	 * the SheetDetail rows with theirs. In both branches the response ends in state 2.
	 */
	private void applySheets(ServerResponse result) {
		if (result.getDataSize() == 0) {
			result.state = 2;
		} else {
			JSONArray sheets = result.getTable("SheetList");
			String sheetTime = result.getTableAttribute("SheetList", "LastTime");
			result.getTableFlag("SheetList", "EmptyData");
			this.downloader.saveSheets(this.settings.getToken(), sheets, sheetTime);
			JSONArray sheetDetails = result.getTable("SheetDetail");
			String sheetDetailTime = result.getTableAttribute("SheetDetail", "LastTime");
			result.getTableFlag("SheetDetail", "EmptyData");
			this.downloader.saveSheetDetailRows(sheetDetails, sheetDetailTime);
			result.state = 2;
		}
	}

	/**
	 * Calls uploadSheetDocs first, then tags this run with a new batch number. saveSyncState gets
	 * code 1 before the JSON builders receive the same batch number.
	 */
	public final void syncLocalData(Context context) {
		super.context = context;
		String userCode = this.settings.getToken();
		this.downloader.uploadSheetDocs();
		StringBuilder sb = new StringBuilder("{");
		String batchNo = StringUtils.newId();
		this.saveSyncState(1, batchNo);

		try {
			String sheet = this.downloader.buildSheetJson(batchNo);
			// Sheet JSON shorter than 10 characters is sent as an empty array.
			if (sheet.length() < 10) {
				sheet = "";
			}

			// Produces, for example, {"saveSheet":{"UserCode":"u1","LastTime":T,"Sheet":[...]}. T
			// is the formatted per-user "lastbizsheet" time and is written without quotes.
			sb.append("\"saveSheet\":{\"UserCode\":\"").append(userCode)
					.append("\",\"LastTime\":")
					.append(DateUtil.formatTime(this.preferenceStore.getUserUpdateTime(userCode, "lastbizsheet").longValue()))
					.append(",\"Sheet\":[")
					.append(sheet).append("]}");
			String sheetDetail = this.downloader.buildSheetDetailJson(batchNo);
			// The detail section is added only when its JSON is longer than 10 characters. Its
			// LastTime comes from the per-user "lastbizsheetdetail" time.
			if (sheetDetail.length() > 10) {
				sb.append(",").append("\"saveSheetDetail\":{\"UserCode\":\"")
						.append(userCode).append("\"");
				sb.append(",\"LastTime\":")
						.append(DateUtil.formatTime(preferenceStore.getUserUpdateTime(userCode, "lastbizsheetdetail").longValue()));
				sb.append(",\"SheetDetail\":[").append(sheetDetail).append("]}");
			}

			sb.append("}");
			// A body over 10 characters starts SyncLocalDataTask with the JSON and the batch
			// number behind a progress dialog. Otherwise saveSyncState gets code 0 for the batch.
			if (sb.length() > 10) {
				showProgress(super.context, "同步数据...\n");
				(new SyncLocalDataTask(this, sb.toString(), batchNo)).start();
			} else {
				this.saveSyncState(0, batchNo);
			}
		} catch (Exception ex) {
			// Any failure while building the body hides the progress, logs the message and passes
			// code 0 with the batch to saveSyncState, so the run ends without starting an upload.
			this.hideProgress();
			LogUtil.logDebug(TAG, "saveSyncLocalData error:" + ex.getMessage());
			this.saveSyncState(0, batchNo);
		}

	}
}
