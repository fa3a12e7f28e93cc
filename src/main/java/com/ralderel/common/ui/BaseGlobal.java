/*
 * Abstract Application base: subclasses supply the app's identity and its service objects (app
 * config, server config, sync manager, notifier, database, user session), and the concrete methods
 * here build on them. A Lua state, store manager, preference store and helper are created on first
 * use and released by closeResources, which terminateProcess calls before killing the process.
 * loadConfig copies values from the app config into the server config and static AppConfig fields;
 * loadConfigOnce guards it with configLoaded, which onCreate resets. Exit runs through
 * showExitDialog and handleExit, whose outcome depends on exitRequested, set by requestExit and
 * cleared by stopMessageService.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralderel.common.R;
import com.ralderel.common.service.AppService;
import com.ralderel.common.service.DataSyncBase;
import com.ralderel.common.service.DatabaseHelper;
import com.ralderel.common.service.MessageStore;
import com.ralderel.common.data.PreferenceStore;
import com.ralderel.common.service.UserSession;
import com.ralderel.common.download.StoreManager;
import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.rights.WifiHelper;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.smiley.SmileyParser;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DirectoryUtils;
import com.ralderel.core.settings.FileUtils;
import com.ralderel.core.settings.StringUtils;

import java.io.File;
import java.io.IOException;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public abstract class BaseGlobal extends Application {

	/**
	 * Created on first use by getLuaState; closeResources closes it and sets it to null, so the
	 * next script evaluation builds a fresh state.
	 */
	protected LuaState luaState;
	protected Vibrator vibrator;
	protected StoreManager storeManager;
	protected PreferenceStore prefs;
	protected WifiHelper fileManager;

	/**
	 * Filled by loadDeviceInfo; these stay null until it has run.
	 */
	protected String deviceId;
	protected String phoneNumber;
	protected String simSerialNumber;
	protected String subscriberId;

	/**
	 * Reset to false in onCreate and set by loadConfigOnce or markConfigLoaded, so loadConfig runs
	 * at most once per process start through loadConfigOnce.
	 */
	protected boolean configLoaded;
	/**
	 * exitRequested decides in handleExit between killing the process and broadcasting; reloading
	 * is written by setReloading and cleared by handleExit.
	 */
	protected boolean exitRequested, reloading;
	/**
	 * Remaining reconnect attempts: requestExit sets it to 5 and tryReconnect counts it down.
	 */
	protected int retryCount = 0;

	public abstract String getAppCode();

	public abstract String getAppId();

	public abstract String getAppVersion();

	public abstract boolean isDebugMode();

	public abstract int getLayoutType();

	public abstract int getDisplayType();

	public abstract BaseService getServerConfig();

	public abstract AppService getConfig();

	public abstract DataSyncBase getSyncManager();

	public abstract NotificationHelper getNotifier();

	public abstract DatabaseHelper getDatabase();

	public abstract UserSession getUserSession();

	public abstract SmileyParser getTaskManager();

	public String getLogTag() {
		return getAppCode();
	}

	public BaseService getService() {
		return getServerConfig();
	}

	public UserSession getUserPolling() {
		return getUserSession();
	}

	/**
	 * Each call wraps the subclass database in a new MessageStore.
	 */
	public MessageStore getMessageDb() {
		return new MessageStore(getDatabase());
	}

	public final String getStoragePath() {
		return getAppDataDir();
	}

	/**
	 * Libraries and math are opened only once, when the state is first created.
	 */
	private LuaState getLuaState() {
		if (luaState == null) {
			luaState = LuaStateFactory.newLuaState();
			luaState.openLibs();
			luaState.openMath();
		}
		return luaState;
	}

	/**
	 * Returns the manifest application theme as a full resource name of the form
	 * package:style/Name, or "" when no theme is set or the lookup throws.
	 */
	private String getThemeResourceName() {
		String resName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);

			int resId = info.applicationInfo.theme;
			if (resId != 0) {
				resName = BaseGlobal.this.getResources().getResourceName(resId);
			}
		} catch (Exception e) {
		}
		return resName;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Call this before reading the device getters. Any exception, such as a refused telephony
	 * lookup, is only logged and may leave some fields set and others null.
	 */
	public final void loadDeviceInfo(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.deviceId = tm.getDeviceId();
			this.phoneNumber = tm.getLine1Number();
			this.simSerialNumber = tm.getSimSerialNumber();
			this.subscriberId = tm.getSubscriberId();
			// An empty id or one under 4 characters, such as "123", is replaced by the ANDROID_ID
			// setting.
			if (StringUtils.isEmpty(this.deviceId) || this.deviceId.length() < 4) {
				this.deviceId = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			Log.d(getAppCode(), "DeviceInfo " + e.getMessage());
		}
	}

	public final String getDevId() {
		return deviceId;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final String getSimSerialNumber() {
		return simSerialNumber;
	}

	public final String getSubscriberId() {
		return subscriberId;
	}

	/**
	 * Same lookup as getThemeResourceName but reads the activity's own manifest entry; failures
	 * give "".
	 */
	private String getActivityThemeName(Activity act) {
		String resName = "";
		try {
			ActivityInfo info = act.getPackageManager().getActivityInfo(
					act.getComponentName(), 0);

			int resId = info.theme;

			if (resId != 0) {
				resName = BaseGlobal.this.getResources().getResourceName(resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resName;

	}

	/**
	 * Looks the name up as a style in this package; id 0 means not found, and the theme is then
	 * left unchanged.
	 */
	private void applyThemeByName(String themeName) {
		if (!StringUtils.isEmpty(themeName)) {
			try {
				int resId = getResources().getIdentifier(themeName, "style",
						getPackageName());
				if (resId != 0) {
					setTheme(resId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A theme value containing a dot is used as a full style name; otherwise it is a suffix joined
	 * to the prefix of the manifest theme name.
	 */
	public final void applyConfiguredTheme() {
		if (!StringUtils.isEmpty(AppConfig.theme)) {
			if (AppConfig.theme.contains(".")) {
				applyThemeByName(AppConfig.theme);
			} else {
				String appThemeName = getThemeResourceName();
				if (!StringUtils.isEmpty(appThemeName)) {
					try {
						// 取当前主题名的前缀，拼接配置的主题后缀
						String[] s = appThemeName.split("/");
						String name = s[1] + "_" + AppConfig.theme;
						// Example: app theme pkg:style/Blue_Light with AppConfig.theme "Dark"
						// gives s[1] "Blue_Light", then "Blue_Light_Dark", whose first "_" part
						// "Blue" yields "Blue_Dark". A name without "/" makes s[1] throw, which
						// the catch swallows.
						name = name.split("_")[0] + "_" + AppConfig.theme;
						applyThemeByName(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same name selection as applyConfiguredTheme, but the base name comes from the activity's
	 * manifest theme and the style is set on the activity; setTheme affects only views created
	 * after it.
	 */
	public final void applyActivityTheme(Activity act) {

		if (!StringUtils.isEmpty(AppConfig.theme)) {
			if (AppConfig.theme.contains(".")) {
				String themeName = AppConfig.theme;
				if (!StringUtils.isEmpty(themeName)) {
					try {
						int resId = getResources().getIdentifier(themeName,
								"style", getPackageName());
						if (resId != 0) {
							act.setTheme(resId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				String appThemeName = getActivityThemeName(act);
				if (!StringUtils.isEmpty(appThemeName)) {
					try {
						String[] s = appThemeName.split("/");
						String name = s[1] + "_" + AppConfig.theme;
						name = name.split("_")[0] + "_" + AppConfig.theme;
						int resId = getResources().getIdentifier(name, "style",
								getPackageName());
						if (resId != 0) {
							act.setTheme(resId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Approximate diagonal in inches from pixels over densityDpi. Example: 1080x1920 at 480 dpi
	 * gives 2.25 and 4.0, so sqrt(21.0625) ≈ 4.59.
	 */
	public static double getScreenDiagonal(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double width = (double) dm.widthPixels / dm.densityDpi;
		double height = (double) dm.heightPixels / dm.densityDpi;
		return Math.sqrt((height * height) + (width * width));
	}

	/**
	 * Expects the masked value from getScreenLayoutSize; any value without a case maps to
	 * UNDEFINED.
	 */
	public static String getScreenSizeName(int layoutSize) {
		String s;
		switch (layoutSize) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
			s = "UNDEFINED";
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			s = "SMALL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			s = "NORMAL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			s = "LARGE";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			s = "XLARGE";
			break;
		default:
			s = "UNDEFINED";
		}
		return s;
	}

	public final int getScreenLayoutSize() {
		// The mask keeps only the size bits of screenLayout, dropping the other layout flags.
		int layoutSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return layoutSize;

	}

	/**
	 * 获得应用程序的数据存储目录
	 */
	public final String getAppDataDir() {
		// Both paths are used as prefixes; the external one ends in "/", so handleExit appends a
		// file name directly.
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory() + "/RaldeRel/";
		} else {
			return getServerConfig().getFilesPath();
		}
	}

	/**
	 * 获得应用程序的图标名
	 */
	public final String getAppIconName() {
		String rid = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);

			int resId = info.applicationInfo.icon;

			if (resId != 0) {
				rid = this.getResources().getResourceName(resId);
				if (!StringUtils.isEmpty(rid) && rid.contains("/")) {
					// Keeps only the entry name, e.g. pkg:drawable/ic_launcher becomes
					// ic_launcher; "" is returned when there is no icon or the lookup throws.
					rid = rid.split("/")[1];
				}
			}
		} catch (Exception e) {
		}

		return rid;
	}

	public final void stopMessageService() {
		// Clearing the flag makes the next handleExit kill the process instead of broadcasting.
		exitRequested = false;
		stopService(new Intent().setClassName(this, "com.ralderel.core.xmpp.SMSService"));
	}

	public final void requestExit() {
		// Marks a soft exit, so handleExit broadcasts rather than terminating, and arms five
		// reconnect attempts.
		exitRequested = true;
		retryCount = 5;
		getNotifier().updateUnreadNotification(
				getUserSession().getUnreadCount(getServerConfig().getToken()), true);
	}

	public final void tryReconnect() {
		if (getServerConfig().isUrlLoaded()) {
			getUserSession().startSync(false);
		} else {
			// While the URLs are not loaded, calls after requestExit leave retryCount at 4 and 3
			// with no thread, then 2, 1 and 0 each start a ReconnectThread; after that nothing
			// happens, so three threads start at most.
			if (retryCount > 0) {
				--retryCount;
				if (retryCount < 3) {
					new ReconnectThread(this).start();
				}
			}
		}
	}

	public final void setReloading(boolean v) {
		reloading = v;
	}

	public final void handleExit() {
		// Removes or exports the settings file, e.g. <data dir>ABC_Setting.cfg for app code ABC.
		removeFile(getAppDataDir() + getAppCode() + "_Setting.cfg");
		reloading = false;
		if (!exitRequested) {
			terminateProcess();
		} else {
			Log.d(getAppCode(), "APP_MSG_EXITAPP");
			getNotifier().broadcastToAll("");
		}
	}

	public final void terminateProcess() {
		Log.d(getAppCode(), "exitApp");
		// Resources are closed first because nothing after killProcess runs.
		closeResources();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public final void showExitDialog(Context ctx) {
		String tip = "";
		// The unsynced-changes warning is prefixed to the question; with a null context the dialog
		// is skipped and handleExit runs at once.
		if (getSyncManager().hasLocalChanges()) {
			tip += "有修改的数据未同步,";
		}
		if (ctx == null) {
			Log.d(getAppCode(), tip + " Error ctx = null");
			handleExit();
		} else {
			new AlertDialog.Builder(ctx)
					.setTitle("选择")
					.setMessage(tip + "确认要退出吗?")
					.setIcon(AppConfig.getIcon(ctx))
					.setPositiveButton("是", new ExitConfirmListener(this))
					.setNegativeButton("否", new ExitCancelListener(this)).create().show();
		}
	}

	public final String evaluateScript(String script) {
		// A script defining getResult() is run, the function is called with 0 arguments and 1
		// result, and that result is stored as global "result".
		if (script.contains("function getResult()")) {
			getLuaState().LdoString(script);
			getLuaState().getField(LuaState.LUA_GLOBALSINDEX, "getResult");
			getLuaState().call(0, 1);
			getLuaState().setField(LuaState.LUA_GLOBALSINDEX, "result");
		} else {
			// Any other text is treated as an expression, e.g. "1+2" becomes "result = ( 1+2 )"; a
			// non-zero status means an error, whose message is popped before "" is returned.
			script = "result = ( " + script + " )";
			if (getLuaState().LdoString(script) != 0) {
				getLuaState().pop(1);
				return "";
			}
		}

		// "result" is a global of the shared state and lasts between calls; its string form is
		// used, falling back to toString when getString yields null.
		LuaObject op = getLuaState().getLuaObject("result");
		String result = "";
		if (op != null) {
			result = op.getString();
			if (result == null) {
				result = op.toString();
			}
		}
		return result;
	}

	/**
	 * Writes app code, server URLs, tenant id, token, user name, device id and phone number as
	 * lines; write errors propagate as IOException.
	 */
	public final void saveDeviceInfoTo(String logName) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("\n AppCode:").append(getAppCode()).append(" Build:321");
		sb.append("\n PlatformUrl:").append(getServerConfig().getPlatformUrl());
		sb.append("\n TenantUrl:").append(getServerConfig().getTenantUrl());
		sb.append("\n TenantID:").append(AppConfig.tenantId);
		sb.append("\n UserCode:").append(getServerConfig().getToken());
		sb.append("\n UserName:").append(getServerConfig().getUsername());
		sb.append("\n DEV_ID:").append(deviceId);
		sb.append("\n DEV_TEL:").append(phoneNumber);

		FileUtils.writeString(logName, sb.toString());
	}

	public final void markConfigLoaded() {
		configLoaded = true;
	}

	public final void loadConfigOnce() {
		if (!configLoaded) {
			// The flag is set before loading, so the load runs at most once even when the
			// Phone/LowMemory Restore attribute is not "true" and loading is skipped.
			configLoaded = true;
			if ("true".equals(getConfig().getNodeAttr("Phone/LowMemory", "Restore",
					"true"))) {
				loadConfig();
			}
		}
	}

	/**
	 * 初始化并加载配置文件
	 */
	public void loadConfig() {
		Log.d(getAppCode(), "initLoadConfig");
		AppService appConfig = getConfig();
		BaseService serverConfig = getServerConfig();

		String platName = appConfig.getValue("PlatformName");
		// Platform URLs are set only for a name longer than one character; tenant URLs need
		// tenantaddr, with tenantid falling back to "0"; credentials are set only when usercode is
		// present.
		if (!StringUtils.isEmpty(platName) && platName.length() > 1) {
			String platAddr = appConfig.getValue("PlatformUrl");
			String platAddr2 = appConfig.getValue("PlatformUrl2");
			serverConfig.initPlatformUrls(platAddr, platAddr2);
		}

		String tenantAddr = appConfig.getValue("tenantaddr");
		if (!StringUtils.isEmpty(tenantAddr)) {
			AppConfig.tenantId = appConfig.getValueOrDefault("tenantid", "0");
			String tenantAddr2 = appConfig.getValue("tenantaddr2");
			serverConfig.initTenantUrls(tenantAddr, tenantAddr2);
		}
		String usercode = appConfig.getValue("usercode");
		if (!StringUtils.isEmpty(usercode)) {
			serverConfig.setToken(usercode);
			serverConfig.setUsername(appConfig.getValue("username"));
		}

		Resources res = BaseGlobal.this.getResources();
		// Static flags come from resources: tablet mode from the phone_type string, dual pane
		// always off.
		AppConfig.isTablet = "tablet".equals(res.getString(R.string.phone_type));
		AppConfig.dualPane = false;
		AppConfig.captionSize = res.getDimensionPixelSize(R.dimen.app_captionSize);
		// app_name is resolved by name at runtime, so the subclass package's string is used.
		ToastUtil.appName = res.getString(res.getIdentifier("app_name", "string",
				getPackageName()));

		String custom_logo = appConfig.getNodeAttr("Logo/Icon", "FileURL", "");
		// "RaldeRel", "None" and "About" (any case) choose logo modes 1, 2 and 0 with no custom
		// icon; any other value names a file in the server files path.
		if (!TextUtils.isEmpty(custom_logo)) {
			if ("RaldeRel".equalsIgnoreCase(custom_logo)) {
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 1;
			} else if ("None".equalsIgnoreCase(custom_logo)) {
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 2;
			} else if ("About".equalsIgnoreCase(custom_logo)) {
				AppConfig.setCustomIcon("");
				AppConfig.logoMode = 0;
			} else {
				// Only the file name part of the configured URL is kept and joined with the server
				// files path.
				String logo_name = AppService.getFileName(custom_logo);
				AppConfig.setCustomIcon(serverConfig.getFilesPath()
						+ logo_name);
			}
		}

	}

	public void removeFile(String configFile) {
		// When Phone/Backup Setting is "true", settings are exported and the file is left in
		// place; otherwise it is deleted if it exists.
		if ("true".equals(getConfig().getNodeAttr("Phone/Backup", "Setting", "false"))) {
			getSyncManager().exportSettings();
			return;
		}
		File file = new File(configFile);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 释放资源
	 */
	public void closeResources() {
		// Each field is nulled after release, so the lazy getters build new instances if used
		// again.
		if (this.luaState != null) {
			this.luaState.close();
			this.luaState = null;
		}

		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (storeManager != null) {
			storeManager.release();
			storeManager = null;
		}

		if (this.prefs != null) {
			this.prefs.close();
			this.prefs = null;
		}

		// The database comes from the subclass getter and is closed on every call.
		DatabaseHelper db = getDatabase();
		db.close();
		Log.d(getAppCode(), "onAppClose End");

	}

	public final StoreManager getStoreManager() {
		// Created lazily and nulled by closeResources, so a call after closing makes a new one.
		if (storeManager == null) {
			storeManager = new StoreManager(this);
		}
		return storeManager;
	}

	public final PreferenceStore getPrefs() {
		if (prefs == null) {
			prefs = new PreferenceStore(this);
		}
		return prefs;
	}

	public final WifiHelper getFileManager() {
		if (fileManager == null) {
			fileManager = new WifiHelper(this);
		}
		return fileManager;
	}

	@Override
	public void onCreate() {
		Log.d(getAppCode(), "BaseGlobal onCreate");
		// The data directory is made before any file is written there, and the config flag is
		// cleared for this process.
		DirectoryUtils.ensureDir(getAppDataDir());
		configLoaded = false;
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		Log.d(getAppCode(), "BaseGlobal onTerminate");
		// On real devices the platform does not call onTerminate, so closeResources otherwise runs
		// through terminateProcess.
		closeResources();
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		// Only logs; nothing is released on low memory.
		Log.d(getAppCode(), "BaseGlobal onLowMemory");
		super.onLowMemory();
	}
}
