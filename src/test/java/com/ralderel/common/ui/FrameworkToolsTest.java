/*
 * Launches the app against a fresh stub server before each test and waits for the hospital list,
 * then exercises framework tools: the log screen and its upload, the multi-threaded download
 * manager with pause and resume, formula evaluation with user rights, and BaseSyncData fetching
 * one reply in parts. Effects on the server are read back through the stub's platform data.
 */
package com.ralderel.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.download.DownloadTask;
import com.ralderel.common.expr.EvalResult;
import com.ralderel.common.expr.FormulaEvaluator;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service2.BaseSyncData;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.util.LogUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The framework's tools: the log screen, the download manager, the paged download queue, formulas. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkToolsTest {

	private StubServer server;
	private Program p;
	private BaseGlobal app;

	@Before
	public void start() throws Exception {
		server = AppRun.server();
		p = AppRun.launch(new Program(), server);
		// Up to 40 settles of 500 ms each wait for the hospital list to show.
		for (int i = 0; i < 40 && !p.shows("示范市第一医院"); i++) {
			p.settle(500);
		}
		app = (BaseGlobal) p.app();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void logScreenShowsALoggedLineAndUploadsIt() throws Exception {
		// logcat stand-in: what the app logs goes to a file, which "cat" prints as "logcat -d" would.
		File log = File.createTempFile("logcat", ".txt");
		ShadowLog.stream = new PrintStream(new FileOutputStream(log), true, "UTF-8");
		String[] command = LogCatActivity.logCommand;
		// The original command is restored in finally, so that later tests read the log as before.
		LogCatActivity.logCommand = new String[] { "cat", log.getPath() };
		try {
			LogUtil.logDebug("FrameworkToolsTest", "体温记录已保存 #42");
			p.start(new Intent(app, LogCatActivity.class));
			assertTrue(p.screenText(), p.shows("体温记录已保存 #42"));
			p.tap("上传");
			JSONArray logs = server.platform("").optJSONArray("TraceLogs");
			// The upload finishes asynchronously, so the stub's TraceLogs are polled up to 20
			// times, 250 ms apart.
			for (int i = 0; i < 20 && (logs == null || logs.length() == 0); i++) {
				p.settle(250);
				logs = server.platform("").optJSONArray("TraceLogs");
			}
			// Exactly one upload must arrive, and it must carry the logged line.
			assertEquals(1, logs.length());
			assertTrue(logs.toString().contains("体温记录已保存 #42"));
		} finally {
			ShadowLog.stream = null;
			LogCatActivity.logCommand = command;
		}
	}

	@Test
	public void downloadFetchesInPartsAndSurvivesPauseAndResume() throws Exception {
		File out = new File(app.getCacheDir(), "down/MobPIT_330.apk");
		DownloadTask task = app.getStoreManager().addTask("T1", server.baseUrl() + "Download/MobPIT_330.apk",
				out.getPath(), "新版安装包");
		p.start(new Intent(app, FileDownListActivity.class));
		assertTrue(p.screenText(), p.shows("新版安装包"));
		// Holding the task's lock keeps its block threads from writing until the pause is set.
		synchronized (task) {
			p.tap("操作").tap("开始");
			for (int i = 0; i < 40 && task.getActiveThreadCount() == 0; i++) {
				p.settle(100);
			}
			// The task runs three block threads for this file.
			assertEquals(3, task.getActiveThreadCount());
			p.tap("操作").tap("暂停");
		}
		// Waits until completeSize stops changing between two 200 ms samples, so the paused
		// threads are done writing; it gives up after 40 samples.
		long seen = -1;
		for (int i = 0; i < 40 && task.completeSize != seen; i++) {
			seen = task.completeSize;
			Thread.sleep(200);
		}
		p.settle();
		assertTrue(p.screenText(), p.shows("Pause"));
		// Partly done: some bytes written but not all, and a .tsk file exists beside the output.
		assertTrue(task.completeSize > 0 && task.completeSize < task.fileSize);
		assertTrue(new File(out.getPath() + ".tsk").exists());

		p.tap("操作").tap("恢复");
		for (int i = 0; i < 40 && task.status != DownloadTask.STATE_SUCCESS; i++) {
			p.settle(250);
		}
		p.settle();
		assertTrue(p.screenText(), p.shows("Succ"));
		// After resuming, the file must equal the stub's copy byte for byte.
		assertArrayEquals(server.file("Download/MobPIT_330.apk"), Files.readAllBytes(out.toPath()));
		// A space in the file name goes as %20, and a query string stays as written.
		assertEquals(server.baseUrl() + "Download/MobPIT%20330.apk?v=2", app.getStoreManager().addTask("T2",
				server.baseUrl() + "Download/MobPIT 330.apk?v=2", out.getPath() + "2", "新版").url);
	}

	@Test
	public void formulaEvaluatesRightsAndLua() {
		// The token U77 is the user whose rights are looked up; the two inserts grant that user
		// the NURSE role, which has SheetEdit only.
		app.getServerConfig().setToken("U77");
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		db.execSQL("insert into UserRole (TenantID, UserCode, RoleType, RoleCode) values (?, ?, ?, ?)",
				new Object[] { AppConfig.tenantId, "U77", "1", "NURSE" });
		db.execSQL("insert into RolePermission (TenantID, RoleCode, Permission) values (?, ?, ?)",
				new Object[] { AppConfig.tenantId, "NURSE", "SheetEdit" });
		FormulaEvaluator evaluator = new FormulaEvaluator(app, null);
		// Each $ function is evaluated on its own and the pieces are joined in order: 1 for the
		// granted right, 0 for SheetAudit, and 1+2*3 = 7.
		assertEquals("1|0|7", text(evaluator.parse(null, "$HaveRight(SheetEdit)|$HaveRight(SheetAudit)|$Calc(1+2*3)")));
	}

	/**
	 * Joins the value of each EvalResult in the list, in order.
	 */
	private static String text(List parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			sb.append(((EvalResult) o).value);
		}
		return sb.toString();
	}

	@Test
	public void baseSyncDataFetchesAReplyInTwoParts() {
		// One row per part makes the stub split the hospital list, so the sync has to fetch more
		// than once.
		server.setPartRows(1);
		final List<String> names = new ArrayList<String>();
		final int[] parts = { 0 };
		BaseSyncData sync = new BaseSyncData(app) {
			ServerResponse current;

			@Override
			protected void beginItem() {
				// The reply for each part is the first entry of items when beginItem runs; parts
				// counts the calls.
				current = (ServerResponse) items.get(0);
				parts[0]++;
			}

			@Override
			protected void applyUpdate() {
				JSONArray rows = current.getArray("SvrList");
				for (int i = 0; i < rows.length(); i++) {
					names.add(rows.optJSONObject(i).optString("TenantName"));
				}
			}

			@Override
			protected void showUpdateMessage(String message) {
			}

			@Override
			protected void showLoading() {
			}

			@Override
			protected void showDownloadMessage(String message) {
			}

			@Override
			protected void showError(String message) {
				names.add("error " + message);
			}

			@Override
			protected void onUpdateDone() {
			}

			@Override
			protected String getDataName() {
				return "医院";
			}

			@Override
			protected boolean isComplete() {
				// Done once two names are gathered.
				return names.size() == 2;
			}
		};
		sync.startDownload("getSvrList", "{\"getSvrList\":{\"AppCode\":\"" + app.getAppCode() + "\",\"Refresh\":1}}", 1);
		for (int i = 0; i < 40 && names.size() < 2; i++) {
			p.settle(250);
		}
		// Two beginItem calls show the reply came in two parts; a failure would show in names as
		// an "error" entry.
		assertEquals(2, parts[0]);
		assertEquals(names.toString(), 2, names.size());
		assertTrue(names.toString(), names.contains("示范市第一医院"));
	}
}
