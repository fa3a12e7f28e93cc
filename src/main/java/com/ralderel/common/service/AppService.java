/*
 * Keeps the app's local settings in three SQLite tables reached through the global database
 * helper. Plain key values live in config and are served from an in-memory map that is filled on
 * the first read and updated on each write. Server configuration nodes are read straight from
 * appconfig, choosing the tenant's row over the platform's. Sync timestamps are read and written
 * in updatelist by tenant, group and key. Many public methods are aliases that forward to one of
 * these readers or writers, and the permission checks count rows in the role tables for the
 * current user's token.
 */
package com.ralderel.common.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地设置服务：设置项存于 config 表（按 CODE），服务端配置节点存于 appconfig 表
 * （按 Category、Code，本租户优先、其次平台 -1），同步时间戳存于 updatelist 表
 * （按租户、分组、CODE；"Basic" 分组是租户级的时间戳，其它分组是某个用户的）。
 */
public abstract class AppService {
	/** 租户级时间戳所在的分组 */
	public static final String BASE_GROUP = "Basic";

	/**
	 * Source of the database helper and the server configuration; every query in this class goes
	 * through it.
	 */
	protected final BaseGlobal global;
	/** config 表的内存副本，首次读取时载入 */
	private Map<String, String> settings;

	public AppService(BaseGlobal global) {
		this.global = global;
	}

	public DatabaseHelper getDbHelper() {
		return global.getDatabase();
	}

	/**
	 * Opening the writable database makes SQLiteOpenHelper create or upgrade the schema now rather
	 * than at the first query.
	 */
	public void ensureOpen() {
		getDbHelper().getWritableDatabase();
	}

	/** 释放内存中的设置；数据库由应用关闭 */
	public void close() {
		clearSettings();
	}

	/** 丢弃内存中的设置，下次读取时从数据库重新载入 */
	public synchronized void clearSettings() {
		// Shares the instance lock with loadSettings, getValue and setValue, so no reader sees the
		// map while it is being dropped or filled.
		settings = null;
	}

	/** 还没有保存过任何设置 */
	public boolean isFirstRun() {
		// Loads the cache if needed; an empty config table gives true.
		return loadSettings().isEmpty();
	}

	/** 允许导入备份的设置（与退出时导出用同一开关） */
	public boolean isEnabled() {
		// Returns true only for the exact lowercase text "true"; a missing node falls back to
		// "false".
		return "true".equals(getNodeAttr("Phone/Backup", "Setting", "false"));
	}

	// ---- 设置项 ----

	private synchronized Map<String, String> loadSettings() {
		// The first call reads every config row into the map; later calls return the same map
		// until clearSettings sets it to null.
		if (settings == null) {
			settings = new HashMap<String, String>();
			Cursor cursor = getDbHelper().getReadableDatabase().rawQuery("SELECT CODE, VAL FROM config", null);
			while (cursor.moveToNext()) {
				// If CODE appears in several rows, the value from the last row the cursor returns
				// is kept.
				settings.put(cursor.getString(0), StringUtils.nullToEmpty(cursor.getString(1)));
			}
			cursor.close();
		}
		return settings;
	}

	/** 没有保存时为 "" */
	public synchronized String getValue(String key) {
		return StringUtils.nullToEmpty(loadSettings().get(key));
	}

	public String getSetting(String key) {
		return getValue(key);
	}

	public String getString(String key) {
		return getValue(key);
	}

	public String getValueOrDefault(String key, String def) {
		String value = getValue(key);
		return StringUtils.isEmpty(value) ? def : value;
	}

	public String getSetting(String key, String def) {
		return getValueOrDefault(key, def);
	}

	public String getString(String key, String def) {
		return getValueOrDefault(key, def);
	}

	/** "1" 或 "true" 为真；没有保存时为 def */
	public boolean getBoolean(String key, boolean def) {
		String value = getValue(key);
		// Example: "1", "true" and "TRUE" give true, while "yes" or "0" give false.
		return StringUtils.isEmpty(value) ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public boolean getFlag(String key, boolean def) {
		return getBoolean(key, def);
	}

	public synchronized void setValue(String key, String value) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// Deleting before inserting leaves exactly one row for the key, since the table has no
		// unique key; Category is always stored empty.
		db.execSQL("DELETE FROM config WHERE CODE = ?", new Object[] { key });
		db.execSQL("INSERT INTO config (CODE, Category, VAL) VALUES (?, '', ?)", new Object[] { key, value });
		// The cache changes only after both statements succeed. If the map was not loaded yet,
		// loadSettings fills it here from a table that already holds the new row.
		loadSettings().put(key, StringUtils.nullToEmpty(value));
	}

	public void setSetting(String key, String value) {
		setValue(key, value);
	}

	public void putSetting(String key, String value) {
		setValue(key, value);
	}

	public void putString(String key, String value) {
		setValue(key, value);
	}

	public void putValue(String key, String value) {
		setValue(key, value);
	}

	public void put(String key, String value) {
		setValue(key, value);
	}

	/** 写分组 group 的时间戳，"Basic" 为租户级 */
	public void setSetting(String group, String key, Long value) {
		// Writes a timestamp row in updatelist under group, not a config row; BASE_GROUP gives the
		// tenant-wide stamp.
		setLastStamp(group, key, value);
	}

	// ---- 服务端配置节点 ----

	/** appconfig 中 (category, code) 的值，本租户的优先于平台的；没有时为 def */
	public String getNodeAttr(String category, String code, String def) {
		// ORDER BY TenantID = -1 sorts on a 0/1 value: the tenant's row gives 0 and the platform
		// row gives 1. With LIMIT 1 the tenant's value wins when both exist.
		Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(
				"SELECT Val FROM appconfig WHERE Category = ? AND Code = ? AND (TenantID = ? OR TenantID = -1)"
						+ " ORDER BY TenantID = -1 LIMIT 1",
				new String[] { category, code, AppConfig.tenantId });
		// A row whose Val is NULL still comes back as null rather than def.
		String value = cursor.moveToFirst() ? cursor.getString(0) : def;
		cursor.close();
		return value;
	}

	public String getValue(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	public String getSetting(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	public String getConfig(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	public String getConfigValue(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	public String getOption(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	public String getSectionString(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	/** 配置的广告文件名 */
	public String getAdFileName(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	/** 配置的图片文件名 */
	public String getPictureFileName(String category, String code, String def) {
		return getNodeAttr(category, code, def);
	}

	/** 菜单项 key 是否显示：path 下配置为 "1"；没有配置时按 hasNew */
	public boolean requestUpdate(String path, String key, boolean hasNew) {
		// Example: with no node and hasNew true, the default "1" gives true; a stored "0" gives
		// false whatever hasNew is.
		return "1".equals(getNodeAttr(path, key, hasNew ? "1" : "0"));
	}

	// ---- 同步时间戳 ----

	private Long readStamp(String tenantId, String group, String key) {
		Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(
				"SELECT LastTime FROM updatelist WHERE TenantID = ? AND UserCode = ? AND CODE = ?",
				new String[] { tenantId, group, key });
		// When there is no row, AppConfig.minDate is the starting point.
		Long value = cursor.moveToFirst() ? cursor.getLong(0) : AppConfig.minDate;
		cursor.close();
		return value;
	}

	private void writeStamp(String tenantId, String group, String key, Long value) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// Deleting before inserting leaves one row per tenant, group and key after each write.
		db.execSQL("DELETE FROM updatelist WHERE TenantID = ? AND UserCode = ? AND CODE = ?",
				new Object[] { tenantId, group, key });
		db.execSQL("INSERT INTO updatelist (TenantID, UserCode, CODE, LastTime) VALUES (?, ?, ?, ?)",
				new Object[] { tenantId, group, key, value });
	}

	/** 较大的一个 */
	public static Long mergeStampValue(Long a, Long b) {
		// Ties return a. Both arguments are unboxed, so neither may be null.
		return a >= b ? a : b;
	}

	/** base 与服务端 LastTime 文本中较晚的一个 */
	public static Long mergeStamp(Long base, String stamp) {
		// Example: base 100 and a stamp parsing to 250 give 250; the result is never earlier than
		// base.
		return mergeStampValue(base, DateUtil.parseTime(stamp));
	}

	/** 本租户的时间戳，没有时为 AppConfig.minDate */
	public Long getLong(String key) {
		return readStamp(AppConfig.tenantId, BASE_GROUP, key);
	}

	public Long getLongSetting(String key) {
		return getLong(key);
	}

	public Long getTenantTimeStamp(String key) {
		return getLong(key);
	}

	public Long getUpdateTime(String key) {
		return getLong(key);
	}

	/**
	 * Unboxes the stored stamp to a primitive long.
	 */
	public long getLastTime(String key) {
		return getLong(key);
	}

	/** 本租户的时间戳与 stamp 中较晚的一个 */
	public Long getLastTime(String key, String stamp) {
		return mergeStamp(getLong(key), stamp);
	}

	public Long computeStamp(String key, String stamp) {
		return getLastTime(key, stamp);
	}

	public Long parseUpdateTime(String key, String stamp) {
		return getLastTime(key, stamp);
	}

	public void setLastTime(String key, Long value) {
		writeStamp(AppConfig.tenantId, BASE_GROUP, key, value);
	}

	public void saveStamp(String key, Long value) {
		setLastTime(key, value);
	}

	public void putUpdateTime(String key, Long value) {
		setLastTime(key, value);
	}

	/** 平台级（租户 -1）的时间戳 */
	public Long getTimeStamp(String key) {
		// Reads the platform row stored under tenant "-1" rather than AppConfig.tenantId.
		return readStamp("-1", BASE_GROUP, key);
	}

	public Long getLastTimeOf(String key, String stamp) {
		return mergeStamp(getTimeStamp(key), stamp);
	}

	public void setLastTimeOf(String key, Long value) {
		writeStamp("-1", BASE_GROUP, key, value);
	}

	/** 分组（用户）group 的时间戳 */
	public Long getLastStamp(String group, String key) {
		return readStamp(AppConfig.tenantId, group, key);
	}

	public Long getLong(String group, String key) {
		return getLastStamp(group, key);
	}

	public Long getLastUpdateTime(String group, String key) {
		return getLastStamp(group, key);
	}

	public Long getUserUpdateTime(String group, String key) {
		return getLastStamp(group, key);
	}

	public Long parseUserUpdateTime(String group, String key, String stamp) {
		return mergeStamp(getLastStamp(group, key), stamp);
	}

	public void setLastStamp(String group, String key, Long value) {
		writeStamp(AppConfig.tenantId, group, key, value);
	}

	public void putUserUpdateTime(String group, String key, Long value) {
		setLastStamp(group, key, value);
	}

	/** 本租户最近的一个时间戳 */
	public Long getLastTimestamp() {
		Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(
				"SELECT MAX(LastTime) FROM updatelist WHERE TenantID = ?", new String[] { AppConfig.tenantId });
		// MAX over no rows still returns one row holding NULL, so the isNull check is what sends
		// an empty table to minDate.
		Long value = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : AppConfig.minDate;
		cursor.close();
		return value;
	}

	// ---- 权限 ----

	public String getUserId() {
		// The server token is used as the user code in the UserRole lookups.
		return global.getServerConfig().getToken();
	}

	/** 当前用户的某个角色带有权限 code */
	public boolean hasRight(String code) {
		// Both TenantID placeholders get the same tenant, so roles from another tenant never grant
		// a permission.
		return hasRows(getDbHelper().getReadableDatabase(), "RolePermission",
				"TenantID = ? AND Permission = ? AND RoleCode IN"
						+ " (SELECT RoleCode FROM UserRole WHERE TenantID = ? AND UserCode = ?)",
				new String[] { AppConfig.tenantId, code, AppConfig.tenantId, getUserId() });
	}

	public boolean hasRole(String roleType, String role) {
		return hasRows(getDbHelper().getReadableDatabase(), "UserRole",
				"TenantID = ? AND UserCode = ? AND RoleType = ? AND RoleCode = ?",
				new String[] { AppConfig.tenantId, getUserId(), roleType, role });
	}

	// ---- 数据库与文件 ----

	public boolean hasRows(SQLiteDatabase db, String table, String where, String[] args) {
		// table and where are spliced into the SQL as given and only args are bound, so callers
		// must pass fixed table names and conditions.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
		boolean found = cursor.moveToFirst() && cursor.getLong(0) > 0;
		cursor.close();
		return found;
	}

	public boolean rowExists(SQLiteDatabase db, String table, String where, String[] args) {
		return hasRows(db, table, where, args);
	}

	/** 每行一个对象，键为 prefix + 列名；空值的列不放入（从第一行读起，游标已读过也一样） */
	public JSONArray toJsonArray(Cursor cursor, String prefix) {
		JSONArray rows = new JSONArray();
		String[] names = cursor.getColumnNames();
		try {
			// On return the cursor sits after the last row and stays open; the caller closes it.
			for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < names.length; i++) {
					// The type is checked on every row, because a SQLite column can hold different
					// types in different rows.
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(prefix + names[i], cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(prefix + names[i], cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						break;
					default:
						// Any other type, such as text, is written as a string.
						row.put(prefix + names[i], cursor.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			// The JSONException is wrapped in an unchecked exception, so callers need no try
			// block.
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** 地址的最后一段 */
	public static String getFileName(String url) {
		// Example: "img/a/b.png" gives "b.png". With no slash, lastIndexOf returns -1 and the
		// whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public String getImageUrl() {
		return global.getServerConfig().getTenantUrl();
	}
}
