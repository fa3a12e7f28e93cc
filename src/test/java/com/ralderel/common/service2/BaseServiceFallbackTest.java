/*
 * Starts a stub server per test with canned data, points the account manager's platform URLs at a
 * closed port and then at the stub, and checks that a getSvrList call succeeds through the backup
 * and is remembered as LastPlatformUrl.
 */
package com.ralderel.common.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.db.LogonHandler;
import com.ralderel.pit.AppGlobal;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A platform call goes through the HTTP client to the server, and to the backup URL when the primary is down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
public class BaseServiceFallbackTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the stub take a free port; the @After method stops it even when the test
		// fails.
		server = StubServer.start(0, "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void platformCallFallsBackToTheBackupUrlWhenThePrimaryIsDown() throws Exception {
		// Binding port 0 and closing the socket at once gives a local port that nothing listens
		// on, so the primary URL refuses connections.
		ServerSocket socket = new ServerSocket(0);
		String deadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		AppGlobal app = (AppGlobal) RuntimeEnvironment.getApplication();
		LogonHandler service = app.getAccountManager();
		service.initPlatformUrls(deadUrl, server.baseUrl());

		ServerResponse response = service.callPlatform("getSvrList",
				"{\"getSvrList\":{\"AppCode\":\"MobPIT\",\"Refresh\":\"0\"}}");

		assertEquals(200, response.code);
		assertEquals(1, response.getCode());
		assertTrue(response.getArray("SvrList").length() > 0);
		String backup = service.getPlatformUrl();
		assertTrue(backup, backup.startsWith(server.baseUrl()));
		// The backup that answered is also stored in the app config under LastPlatformUrl.
		assertEquals(backup, app.getConfig().getValue("LastPlatformUrl"));
	}
}
