/*
 * Platform login page that, on first run, seeds platform and tenant server settings from packaged
 * string resources and then routes the user onward. applyAppSettings() writes the tenant keys that
 * enableApp() later reads: with a tenant ID and at least one address it loads them into the
 * account manager and ThemeResources and opens the welcome page, otherwise it opens the guide or
 * platform page.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;

/**
 * 平台登录页面
 * 
 */

public class LoginActivity extends BaseLoginActivity {

	@Override
	protected final void applyAppSettings() {
		super.applyAppSettings();

		// Runs only on first run and only when the app has an icon name.
		if (settings.isFirstRun()) {
			String appName = app.getAppIconName();
			if (!StringHelper.isEmpty(appName)) {
				// 多平台配置
				String platformInfo = getResources().getString(R.string.market_platform);
				// Values beginning with "$" or equal to "undefined" are skipped as not set.
				if (!StringHelper.isEmpty(platformInfo) && !platformInfo.startsWith("$") && !platformInfo.equals("undefined")) {
					// 格式：URL1;URL2（URL2可以没有）
					String urls[] = platformInfo.trim().split(";");
					String url1 = urls[0];
					String url2 = "";
					if (urls.length > 1) {
						url2 = urls[1];
					}
					if (!StringHelper.isEmpty(url1)) {
						app.getShortcutHelper().saveServer(appName, url1, url2);
						settings.setValue("PlatformName", appName);
						settings.setValue("PlatformUrl", url1);
						settings.setValue("PlatformUrl2", url2);
					}
				}

				// 多租户配置
				String tenantInfo = getResources().getString(R.string.market_tenantaddr);
				if (!StringHelper.isEmpty(tenantInfo) && !tenantInfo.startsWith("$") && !tenantInfo.equals("undefined")) {
					// 格式：租户ID;URL1;URL2（URL2可以没有）
					String urls[] = tenantInfo.trim().split(";");
					String tenantId = urls[0];
					String url1 = "";
					String url2 = "";
					if (urls.length > 1) {
						url1 = urls[1];
					}
					if (urls.length > 2) {
						url2 = urls[2];
					}
					if (StringHelper.isNumber(tenantId) && !StringHelper.isEmpty(url1)) {
						settings.setValue("tenantid", tenantId);
						settings.setValue("tenantname", appName);
						settings.setValue("tenantaddr", url1);
						settings.setValue("tenantaddr2", url2);
					}
				}
			}
		}
	}

	/**
	 * 引导页结束时保存的版本号（SmartPit/VersionCode）与当前安装的版本相同时，引导页已看过
	 */
	private boolean isGuideShown() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			return getSharedPreferences("SmartPit", 0).getInt("VersionCode", 0) == versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info cannot be read, the guide counts as already seen.
			return true;
		}
	}

	@Override
	public final void enableApp() {
		super.enableApp();

		Intent intent = new Intent();

		// 已配置租户时进入欢迎页面，否则进入平台页面
		String tenantId = settings.getValue("tenantid");
		String tenantAddr = settings.getValue("tenantaddr");
		String tenantAddr2 = settings.getValue("tenantaddr2");
		// Either address is enough; a missing tenant ID or both addresses empty leads to the
		// platform side.
		if (StringHelper.isEmpty(tenantId) || (StringHelper.isEmpty(tenantAddr) && StringHelper.isEmpty(tenantAddr2))) {
			// 配置未完成，直接进入正式页面；新安装或升级后先进入引导页，引导页结束后进入正式页面
			intent.setClass(LoginActivity.this, isGuideShown() ? SmartPitMainActivity.class : GuideActivity.class);
			startActivity(intent);
		} else {
			// 配置完成，进入欢迎页面
			accountManager.initTenantUrls(tenantAddr, tenantAddr2);
			// Tenant ID and name go into static ThemeResources fields, which HospMainActivity
			// reads for its title and request parameters.
			ThemeResources.tenantId = tenantId;
			ThemeResources.tenantName = settings.getValue("tenantname");
			intent.setClass(LoginActivity.this, WelComeActivity.class);
			startActivity(intent);
		}

		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// finish() runs on both paths, so this page leaves the back stack.
		finish();
	}
}
