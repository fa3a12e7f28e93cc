package com.ralderel.launch;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;

import stubserver.StubServer;

/** A job test against the server stand-in, which starts before each test and stops after it. */
public abstract class WithServer {

	protected StubServer server;

	@Before
	public final void startServer() throws IOException {
		server = AppRun.server();
	}

	@After
	public final void stopServer() {
		server.stop();
	}
}
