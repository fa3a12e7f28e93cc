package com.ralderel.launch;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralderel.pit.AppGlobal;

import java.io.IOException;

import stubserver.StubServer;

/**
 * How a job test starts the program: the server stand-in on a free port, its first platform written
 * into the app's settings (as a packaged first run leaves them), then the launcher, as Android starts it.
 */
public final class AppRun {

	private AppRun() {
	}

	/** The server stand-in with stubs/server/data.json; stop it after the test. */
	public static StubServer server() throws IOException {
		return StubServer.start(0, "stubs/server/data.json");
	}

	/**
	 * Every start is a new process on Android; the tests share one JVM, so the app's static state from an
	 * earlier test (the request singleton holding the old Application, the chosen hospital) is cleared.
	 */
	public static void freshProcess() {
		try {
			java.lang.reflect.Field loader = com.ralderel.util.DataLoader.class.getDeclaredField("instance");
			loader.setAccessible(true);
			loader.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		com.ralderel.common.rights.AppConfig.tenantId = "0";
		com.ralderel.common.rights.AppConfig.tenantName = "";
	}

	/**
	 * Points the app at the stand-in's platform and starts the launcher (pit.LoginActivity), as a user
	 * who has been through this version's guide.
	 */
	public static Program launch(Program program, StubServer server) {
		guideSeen(program.app());
		return launch(program, server.platform("").optString("Name"), server.baseUrl());
	}

	/** Stores the installed version as the guide's, as the guide's start button does. */
	public static void guideSeen(Application app) {
		try {
			int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			app.getSharedPreferences("SmartPit", 0).edit().putInt("VersionCode", versionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Points the app at the platform server at that address and starts the launcher. */
	public static Program launch(Program program, String platformName, String platformUrl) {
		AppGlobal app = (AppGlobal) program.app();
		freshProcess();
		app.getSettings().setValue("PlatformName", platformName);
		app.getSettings().setValue("PlatformUrl", platformUrl);
		return program.start(new Intent().setClassName(app, "com.ralderel.pit.LoginActivity"));
	}
}
