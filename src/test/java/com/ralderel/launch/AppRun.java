package com.ralderel.launch;

import android.content.Intent;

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

	/** Points the app at the stand-in's platform and starts the launcher (pit.LoginActivity). */
	public static Program launch(Program program, StubServer server) {
		AppGlobal app = (AppGlobal) program.app();
		app.getSettings().setValue("PlatformName", server.platform("").optString("Name"));
		app.getSettings().setValue("PlatformUrl", server.baseUrl());
		return program.start(new Intent().setClassName(app, "com.ralderel.pit.LoginActivity"));
	}
}
