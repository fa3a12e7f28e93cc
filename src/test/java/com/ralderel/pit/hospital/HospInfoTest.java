package com.ralderel.pit.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.util.ThemeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 20: the hospital information screen shows the server's introduction; an opened bulletin is read. */
@RunWith(RobolectricTestRunner.class)
public class HospInfoTest {

	private static void waitFor(Program p, String text) {
		for (int i = 0; i < 40 && !p.shows(text); i++) {
			p.settle(500);
		}
	}

	@Test
	public void introductionShowsAndAnOpenedBulletinIsRead() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = AppRun.launch(new Program(), server);
			waitFor(p, "示范市第一医院");
			p.tap("示范市第一医院");
			waitFor(p, "医院信息");
			p.current(HospMainActivity.class);
			p.tap("医院信息");
			p.current(HospInfoActivity.class);
			assertTrue(p.screenText(), p.shows("集医疗、教学、科研为一体的三级甲等综合医院"));

			AppGlobal app = (AppGlobal) p.app();
			int unread = app.getSettings().countUnread(ThemeResources.tenantId);
			p.tap("春节门诊安排");
			p.current(MsgDetailActivity.class);
			assertTrue(p.screenText(), p.shows("急诊24小时开放"));
			p.back();
			p.current(HospInfoActivity.class);
			assertEquals(unread - 1, app.getSettings().countUnread(ThemeResources.tenantId));
		} finally {
			server.stop();
		}
	}
}
