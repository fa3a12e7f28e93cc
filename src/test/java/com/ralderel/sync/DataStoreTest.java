package com.ralderel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local store keeps settings, server config nodes and sync time stamps the way the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
public class DataStoreTest {

	private static boolean hasTable(SQLiteDatabase db, String name) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { name });
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	@After
	public void noHospital() {
		AppConfig.tenantId = "0";
	}

	@Test
	public void settingConfigNodeAndTimeStampAreWrittenAndReadBack() {
		AppGlobal app = (AppGlobal) RuntimeEnvironment.getApplication();
		DataStore store = app.getSettings();
		SQLiteDatabase db = app.getPlatformHelper().getWritableDatabase();
		for (String table : new String[] { "config", "appconfig", "updatelist", "basicinfo", "sheet", "msgdata", "MD_Dept" }) {
			assertTrue(table, hasTable(db, table));
		}

		// a setting, as SmartPitMainActivity stores the chosen hospital; it survives a reload
		store.putSetting("tenantaddr", "http://h.example/");
		store.clearSettings();
		assertEquals("http://h.example/", store.getValue("tenantaddr"));
		assertEquals("", store.getSetting("tenantaddr2"));

		// a config node as the sync stores it: the hospital's own row wins over the platform's (-1)
		AppConfig.tenantId = "7";
		db.execSQL("INSERT INTO appconfig (TenantID, Category, Code, Val) VALUES (-1, 'PIT/Picture', 'HomePage', 'p.zip')");
		db.execSQL("INSERT INTO appconfig (TenantID, Category, Code, Val) VALUES (7, 'PIT/Picture', 'HomePage', 'h7.zip')");
		assertEquals("h7.zip", store.getConfigValue("PIT/Picture", "HomePage", ""));
		assertEquals("1", store.getOption("Sheet/Permission", "CanEdit_NotOwned", "1"));

		// a time stamp, as DataSync.saveDepts advances it and HospMainActivity reads it back
		assertEquals(AppConfig.minDate, store.getLong("lastdeptupdate"));
		Long stamp = store.parseUpdateTime("lastdeptupdate", "2024-05-01 10:00:00");
		store.putUpdateTime("lastdeptupdate", stamp);
		assertEquals(DateUtil.parseTime("2024-05-01 10:00:00"), store.getLong("lastdeptupdate").longValue());
		// an older server stamp does not move it back
		assertEquals(stamp, store.parseUpdateTime("lastdeptupdate", "2023-01-01 00:00:00"));
	}
}
