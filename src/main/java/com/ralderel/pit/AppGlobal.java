/*
 * Application object that owns the app's shared helpers and in-memory state. Each helper (settings
 * store, logon handler, local database, sync, location, ads, user session, smiley parser, map
 * manager) is built on the first call to its getter and kept in a field until closeResources drops
 * it. Building the settings store, logon handler or local database also calls loadConfigOnce, so
 * whichever is reached first starts configuration loading. The base class's generic accessors are
 * routed to these same getters, so both names share one instance. Activities also share the
 * offline and login flags, the current activity, a JSON cache keyed by "Code", and named boolean
 * flags.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.service.AppService;
import com.ralderel.common.service.DataSyncBase;
import com.ralderel.common.service.DatabaseHelper;
import com.ralderel.common.service.UserSession;
import com.ralderel.common.smiley.SmileyParser;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.db.LogonHandler;
import com.ralderel.location.LocationHelper;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.sync.DataSync;
import com.ralderel.sync.LocalDatabaseHelper;
import com.ralderel.util.AdManager;
import com.ralderel.util.ThemeResources;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppGlobal extends BaseGlobal {
	private BMapManager mapManager;
	private SmileyParser smileyParser;
	private boolean offlineMode;
	private boolean loggedIn;
	private Activity currentActivity;
	/**
	 * JSON objects keyed by their "Code" string; only cacheCode adds entries, and the first object
	 * stored for a key is kept.
	 */
	private Map codeCache = new HashMap();
	/**
	 * Named Boolean flags; a key that was never put reads as false through isFlagSet.
	 */
	private Map flags = new HashMap();
	private DataSync dataSync;
	private DataStore dataStore;
	private LocalDatabaseHelper localDatabaseHelper;
	private LocationHelper locationHelper;
	private UserSession userSession;
	private LogonHandler logonHandler;
	private AdManager adManager;

	@Override
	public void onCreate() {
		super.onCreate();

		// Calling getSettings here creates the settings store on first use, which also runs
		// loadConfigOnce before the theme is read from "Style".
		ThemeResources.setTheme(this.getSettings().getSetting("Style"));

        // 初始化 UIL
        Context context = this.getApplicationContext();
		// Image loading runs below normal thread priority and keeps one in-memory size per image.
		// Disk cache file names are MD5 hashes of the image URI, and LIFO order loads the most
		// recently requested images first.
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
        		.threadPriority(Thread.NORM_PRIORITY - 2)
        		.denyCacheImageMultipleSizesInMemory()
        		.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
        		.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
        		.build();

        // The singleton must be initialised before any other ImageLoader.getInstance() use, so
        // this is done once per process at application start.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onTerminate() {
		// Helpers are released before the base class handles termination.
		this.closeResources();
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		// Only an existing store is recycled: it is closed and replaced with a new one.
		// getSettings then finds a non-null field and does not run loadConfigOnce again.
		if (this.dataStore != null) {
			this.dataStore.close();
			this.dataStore = new DataStore(this);
		}
		super.onLowMemory();
	}

	@Override
	public final void loadConfig() {
		super.loadConfig();

		AppService appService = this.getSettings();

		// Titles are hidden only when the "Title"/"Hide" setting is exactly "1"; the default "0"
		// keeps them shown.
		ThemeResources.titleHidden = "1".equals(appService.getSetting("Title", "Hide", "0"));

		String font = appService.getSetting("app_textsize");
		// "-1" selects the small item text dimension and "1" the big one; any other value,
		// including null, gives 0, because the constant-first equals calls accept null.
		if ("-1".equals(font)) {
			ThemeResources.textSize = this.getResources().getDimension(R.dimen.itemtextsmall);
		} else if ("1".equals(font)) {
			ThemeResources.textSize = this.getResources().getDimension(R.dimen.itemtextbig);
		} else {
			ThemeResources.textSize = 0;
		}

		this.getUtilHelper().loadAdVisibility();
	}

	@Override
	public final String getAppCode() {
		return "MobPIT";
	}

	@Override
	public final String getAppId() {
		return "就医宝";
	}

	@Override
	public final String getAppVersion() {
		return "MobPIT";
	}

	@Override
	public final int getLayoutType() {
		return 321;
	}

	@Override
	public final int getDisplayType() {
		return 0;
	}

	@Override
	public final boolean isDebugMode() {
		return false;
	}

	public final boolean isOfflineMode() {
		return this.offlineMode;
	}

	/**
	 * Passing false clears the logon handler's token to an empty string, creating the handler if
	 * needed; passing true leaves the token as it is.
	 */
	public final void setOfflineMode(boolean offline) {
		this.offlineMode = offline;
		if (!offline) {
			this.getAccountManager().setToken("");
		}
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final Activity getCurrentActivity() {
		return this.currentActivity;
	}

	/**
	 * Stores the given activity as the one getCurrentActivity returns; it returns nothing.
	 */
	public final void getActivityThemeName(Activity activity) {
		this.currentActivity = activity;
	}

	/**
	 * Returns the cache map itself, so changes made by callers affect the duplicate check in
	 * cacheCode.
	 */
	public final Map getLuaState() {
		return this.codeCache;
	}

	public final void cacheCode(JSONObject code) {
		// optString yields the same default for every object that lacks "Code", so all such
		// objects share one slot, and the first one stored stays.
		String codeKey = code.optString("Code");
		if (!this.codeCache.containsKey(codeKey)) {
			this.codeCache.put(codeKey, code);
		}
	}

	public final void removeCachedCodeByKey(String codeKey) {
		if (this.codeCache.containsKey(codeKey)) {
			this.codeCache.remove(codeKey);
		}
	}

	public final void removeCachedCode(JSONObject code) {
		this.removeCachedCodeByKey(code.optString("Code"));
	}

	public final void putFlag(String key, Boolean value) {
		this.flags.put(key, value);
	}

	public final boolean isFlagSet(String key) {
		// A missing key and a stored null both read as false; the cast holds because putFlag only
		// accepts Boolean values.
		Boolean value = (Boolean) this.flags.get(key);
		return value == null ? false : value;
	}

	@Override
	public final void removeFile(String path) {
		File file = new File(path);
		// Deletes only an existing file; the boolean returned by delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public final SmileyParser getTaskManager() {
		if (this.smileyParser == null) {
			this.smileyParser = new SmileyParser(this);
		}
		return this.smileyParser;
	}

	/**
	 * If init returns false, a toast is shown and the field is reset to null. This call then
	 * returns null, and the next call tries to create the manager again.
	 */
	public final BMapManager getMapManager() {
		if (this.mapManager == null) {
			this.mapManager = new BMapManager(this);
			if (!this.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapGeneralListener(this))) {
				ToastUtil.showToast(this.getApplicationContext(), "BmapManager 初始化错误！");
				this.mapManager = null;
			}
		}
		return this.mapManager;
	}

	/**
	 * These five overrides map the base class's generic accessors onto the lazy getters below, so
	 * both routes return the same cached instance.
	 */
	@Override
	public final AppService getConfig() {
		return this.getSettings();
	}

	@Override
	public final BaseService getServerConfig() {
		return this.getAccountManager();
	}

	@Override
	public final DatabaseHelper getDatabase() {
		return this.getPlatformHelper();
	}

	@Override
	public final DataSyncBase getSyncManager() {
		return this.getShortcutHelper();
	}
	
	@Override
	public final NotificationHelper getNotifier() {
		return this.getLocationHelper();
	}

	@Override
	public final UserSession getUserSession() {
		if (this.userSession == null) {
			this.userSession = new UserSession(this);
		}
		return this.userSession;
	}

	public final LogonHandler getAccountManager() {
		if (this.logonHandler == null) {
			// The field is assigned before loadConfigOnce runs, so a getAccountManager call made
			// during configuration loading returns this instance instead of building another.
			this.logonHandler = new LogonHandler(this);
			this.loadConfigOnce();
		}
		return this.logonHandler;
	}
	
	public final LocationHelper getLocationHelper() {
		if (this.locationHelper == null) {
			this.locationHelper = new LocationHelper(this);
		}
		return this.locationHelper;
	}

	public final AdManager getUtilHelper() {
		if (this.adManager == null) {
			this.adManager = new AdManager(this);
		}
		return this.adManager;
	}

	public final DataSync getShortcutHelper() {
		if (this.dataSync == null) {
			this.dataSync = new DataSync(this);
		}
		return this.dataSync;
	}

	public final DataStore getSettings() {
		if (this.dataStore == null) {
			// As with the logon handler, the store is assigned before loadConfigOnce so calls made
			// during loading reuse it.
			this.dataStore = new DataStore(this);
			this.loadConfigOnce();
		}
		return this.dataStore;
	}

	public final LocalDatabaseHelper getPlatformHelper() {
		if (this.localDatabaseHelper == null) {
			this.localDatabaseHelper = new LocalDatabaseHelper(this);
			this.loadConfigOnce();
		}
		return this.localDatabaseHelper;
	}

	public final String getUserCode() {
		return this.getAccountManager().getToken();
	}

	/**
	 * The code is kept both as the logon handler's token, which getUserCode reads back, and in the
	 * persisted "usercode" setting.
	 */
	public final void saveUserCode(String code) {
		this.getAccountManager().setToken(code);
		this.getSettings().putSetting("usercode", code);
	}
	
	@Override
	public final void closeResources() {
		// The map manager and location helper are released before their fields are cleared. The
		// settings store is closed, and the other helpers are only dropped, so each getter
		// rebuilds its helper on the next call.
		if (this.mapManager != null) {
			this.mapManager.destroy();
			this.mapManager = null;
		}
		if (this.locationHelper != null) {
			this.locationHelper.release();
			this.locationHelper = null;
		}
		// The field is set directly rather than through setOfflineMode, so the logon token is not
		// cleared here.
		this.offlineMode = false;
		this.logonHandler = null;
		this.dataSync = null;
		this.userSession = null;
		this.smileyParser = null;
		if (this.dataStore != null) {
			this.dataStore.close();
			this.dataStore = null;
		}
		this.localDatabaseHelper = null;
		super.closeResources();
	}
}
