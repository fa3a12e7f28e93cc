/*
 * Launch activity that prepares the app before handing off. It applies theme and display settings,
 * points the logon handler at the configured platform URLs, resets the AppConfig globals, creates
 * a home-screen shortcut once, and may switch to a configured Wi-Fi network. If no Wi-Fi switch
 * was started, onCreate ends with goBack and then enableApp, which sets the reloading flag to
 * true. It extends com.ralderel.common.ui.BaseActivity, not the BaseActivity in this package.
 */
package com.ralderel.pit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.rights.WifiHelper;
import com.ralderel.common.rights.WifiStateListener;
import com.ralderel.common.ui.BaseActivity;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.db.LogonHandler;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.util.ThemeResources;

public class BaseLoginActivity extends BaseActivity {
	protected AppGlobal app;
	protected DataStore settings;
	protected LogonHandler accountManager;
	protected Resources resources;
	protected String packageName;

	private WifiStateListener wifiListener = new BaseLoginNetworkListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (AppGlobal) this.getApplication();

		// The theme is applied before the settings store is opened and read.
		app.applyConfiguredTheme();

		settings = app.getSettings();
		settings.ensureOpen();

		accountManager = app.getAccountManager();

		// Releasing and then refreshing restarts the location helper, creating it first if none
		// exists.
		app.getLocationHelper().release();
		app.getLocationHelper().refresh();

		packageName = this.getPackageName();
		resources = this.getResources();

		this.applyAppSettings();

		String platformName = settings.getSetting("PlatformName");
		String platformUrl = settings.getSetting("PlatformUrl");
		String platformUrl2 = settings.getSetting("PlatformUrl2");
		// Platform URLs are replaced only when both name and URL are non-empty and the URL is not
		// the default; the second URL is passed even when empty.
		if (!StringUtils.isEmpty(platformName) && !StringUtils.isEmpty(platformUrl)) {
			if (!LogonHandler.isDefaultUrl(platformUrl)) {
				accountManager.initPlatformUrls(platformUrl, platformUrl2);
			}
		}
		
		app.setReloading(false);
		
		// These static values are reset on every launch: the tablet flag comes from a string
		// resource, and the tenant id defaults to "0".
		AppConfig.wifiSkipped = false;
		AppConfig.rightsChecked = false;
		AppConfig.isTablet = "tablet".equals(resources.getString(R.string.app_device_type));
		AppConfig.tenantId = settings.getSetting("tenantid", "0");
		AppConfig.itemTextSize = resources.getDimensionPixelSize(R.dimen.pub_itemtext);

		if (!"1".equals(settings.getSetting("app_shortcut"))) {
			// 初始化“快捷方式”的功能
			AppGlobal myApp = app;
			Intent intent2 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

			// 应用程序名称
			String appLabel = ToastUtil.appName;
			intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, appLabel);

			// 不允许重复创建
			intent2.putExtra("duplicate", false); 

			String className = this.getLocalClassName();
			String packName = myApp.getPackageName();
			// getLocalClassName can return a name relative to the package, such as
			// "LoginActivity", which becomes packName + ".LoginActivity"; names starting with
			// "com." are kept as they are.
			if (!className.startsWith("com.")) { 
				className = packName + "." + className;
			}
			// ComponentName 内部包含（ pkg 与 cls）
			ComponentName cn = new ComponentName(this.getPackageName(), className);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).setComponent(cn);

			intent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			// 快捷方式的图标，找不到时使用 pic_product
			String icon = myApp.getAppIconName(); 
			int icon2 = myApp.getResources().getIdentifier(icon, "drawable", myApp.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so pic_product is used
			// instead.
			if (icon2 == 0) {
				icon2 = myApp.getResources().getIdentifier("pic_product", "drawable", myApp.getPackageName());
			}

			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(myApp, icon2);
			intent2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

			// 发送广播
			this.sendBroadcast(intent2);

			settings.putSetting("app_shortcut", "1");
		}

		boolean waitForWifi = false;
		{
			String appName = settings.getSetting("wifissid");
			if (!AppConfig.wifiSkipped && !StringUtils.isEmpty(appName)) {
				WifiHelper wifiManager = app.getFileManager();
				wifiManager.getConnectionInfo();

				// A switch is attempted only when Wi-Fi is on and the current SSID differs from
				// the configured "wifissid".
				if (wifiManager.isWifiEnabled() && !appName.equals(wifiManager.getCurrentSsid())) {
					this.showStatus("扫描Wifi...");
					wifiManager.scan();

					int wifiId = wifiManager.findNetworkId(appName);

					this.showProgress("请稍候，正在连接：" + appName);

					if (wifiId != -1) {	// WIFI 在扫描周围环境后才能被发现
						// The current SSID is recorded and the listener registered before
						// enableNetwork, so the listener is in place when the connection changes.
						wifiManager.currentSsid = wifiManager.getCurrentSsid();
						wifiManager.setStateListener(wifiListener);

						if (wifiManager.enableNetwork(wifiId)) {
							// Only a successful enableNetwork defers startup to the listener; on
							// failure a toast is shown and onCreate continues to goBack and
							// enableApp.
							waitForWifi = true;
						} else {
							ToastUtil.show(this, "网络不可用!");
						}
					}
				}
			}
		}

		// While switching to the hospital Wi-Fi, BaseLoginNetworkListener enables the app once connected.
		if (!waitForWifi) {
			this.goBack();

			this.enableApp();
		}
	}

	protected void applyAppSettings() {
		// setOfflineMode(false) also clears the logon token. The app name is looked up by the
		// resource name "app_name" in this package.
		app.setOfflineMode(false);
		ToastUtil.appName = resources.getString(resources.getIdentifier("app_name", "string", packageName));

		// Same title and text-size rules as AppGlobal.loadConfig: "1" hides titles; "-1" and "1"
		// pick the small and big text sizes, and anything else gives 0.
		ThemeResources.titleHidden = "1".equals(settings.getSetting("Title", "Hide", "0"));

		String fontSize = settings.getSetting("app_textsize");
		if ("-1".equals(fontSize)) {
			ThemeResources.textSize = resources.getDimension(R.dimen.itemtextsmall);
		} else if ("1".equals(fontSize)) {
			ThemeResources.textSize = resources.getDimension(R.dimen.itemtextbig);
		} else {
			ThemeResources.textSize = 0;
		}

		app.getUtilHelper().loadAdVisibility();
	}

	protected void enableApp() {
		app.setReloading(true);
	}
}
