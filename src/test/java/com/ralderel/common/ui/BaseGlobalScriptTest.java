package com.ralderel.common.ui;

import static org.junit.Assert.assertEquals;

import com.ralderel.common.notification.NotificationHelper;
import com.ralderel.common.service.AppService;
import com.ralderel.common.service.DataSyncBase;
import com.ralderel.common.service.DatabaseHelper;
import com.ralderel.common.service.UserSession;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.smiley.SmileyParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sheet formulas reach Lua through BaseGlobal.evaluateScript (the LuaJava stand-in runs LuaJ). */
@RunWith(RobolectricTestRunner.class)
public class BaseGlobalScriptTest {

	/** Only the script evaluation is used; the services are not needed for it. */
	static final class ScriptGlobal extends BaseGlobal {
		public String getAppCode() { return "test"; }
		public String getAppId() { return "test"; }
		public String getAppVersion() { return "1"; }
		public boolean isDebugMode() { return false; }
		public int getLayoutType() { return 0; }
		public int getDisplayType() { return 0; }
		public BaseService getServerConfig() { return null; }
		public AppService getConfig() { return null; }
		public DataSyncBase getSyncManager() { return null; }
		public NotificationHelper getNotifier() { return null; }
		public DatabaseHelper getDatabase() { return null; }
		public UserSession getUserSession() { return null; }
		public SmileyParser getTaskManager() { return null; }
	}

	@Test
	public void expressionsAndGetResultScriptsAreEvaluatedByLua() {
		BaseGlobal global = new ScriptGlobal();

		assertEquals("7", global.evaluateScript("1+2*3"));
		assertEquals("0.33333333333333", global.evaluateScript("1/3"));
		assertEquals("ok", global.evaluateScript("math.max(2, 5) == 5 and 'ok' or 'no'"));
		// A script with getResult() keeps its globals for the next evaluation.
		assertEquals("12", global.evaluateScript(
				"base = 4\nfunction getResult()\n  return base * 3\nend"));
		assertEquals("true", global.evaluateScript("base == 4"));
	}
}
