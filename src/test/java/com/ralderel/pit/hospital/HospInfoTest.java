package com.ralderel.pit.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.util.ThemeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The hospital information screen shows the server's introduction; an opened bulletin is read. */
@RunWith(RobolectricTestRunner.class)
public class HospInfoTest {

	/** Starts the program and opens 医院信息 of the first hospital. */
	private static Program openInfo(StubServer server) {
		Program p = AppRun.launch(new Program(), server);
		p.waitFor("示范市第一医院");
		p.tap("示范市第一医院");
		p.waitFor("医院信息");
		// the menu shows under the "加载医院信息..." dialog until the hospital's data is in
		for (int i = 0; i < 40 && p.dialog() != null; i++) {
			p.settle(500);
		}
		p.tap("医院信息");
		p.current(HospInfoActivity.class);
		return p;
	}

	/** The first floor map (png + xml) loads; a tap inside 挂号收费处 opens its html page. */
	@Test
	public void aTapInsideAHotAreaOpensItsDetail() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = openInfo(server);
			p.tap("院内导航");
			View map = p.find("hosp_hot_view");
			for (int i = 0; i < 20 && map.getHeight() == 0; i++) {
				p.settle(500);
				map = p.find("hosp_hot_view");
			}
			// the 480x320 map is fitted to the view's width and centred; 挂号收费处 spans (20,20)-(200,130)
			float s = map.getWidth() / 480f;
			float x = map.getWidth() / 2f + (110 - 240) * s;
			float y = map.getHeight() / 2f + (75 - 160) * s;
			long t = SystemClock.uptimeMillis();
			map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			p.settle();
			HotMapDetailActivity detail = p.current(HotMapDetailActivity.class);
			assertTrue(p.screenText(), p.shows("挂号收费处"));
			assertTrue(shadowOf(detail.webView).getLastLoadedUrl(),
					shadowOf(detail.webView).getLastLoadedUrl().endsWith("/Images/Maps/m1001_register.html"));
		} finally {
			server.stop();
		}
	}

	/** The map page shows the hospital at the Latitude/Longitude of its data (data.json HospInfo). */
	@Test
	public void theMapShowsTheHospitalsPoint() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = openInfo(server);
			HospInfoActivity info = p.current(HospInfoActivity.class);
			p.tap("地图导航");
			assertTrue(info.getCurrentActivity() instanceof HospMapActivity);
			// the tab page reaches its tab screen through getParent() (popup, dialogs, location client)
			assertEquals(info, HospMapActivity.parentActivity);
			GeoPoint hospital = null;
			for (Overlay o : HospMapActivity.mapView.getOverlays()) {
				if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).size() > 0) {
					hospital = ((ItemizedOverlay<?>) o).getItem(0).getPoint();
				}
			}
			assertEquals(new GeoPoint(30275000, 120161000), hospital);
		} finally {
			server.stop();
		}
	}

	@Test
	public void introductionShowsAndAnOpenedBulletinIsRead() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = openInfo(server);
			assertTrue(p.screenText(), p.shows("集医疗、教学、科研为一体的三级甲等综合医院"));

			AppGlobal app = (AppGlobal) p.app();
			int unread = app.getSettings().countUnread(ThemeResources.tenantId);
			p.tap("春节门诊安排");
			p.current(MsgDetailActivity.class);
			assertTrue(p.screenText(), p.shows("急诊24小时开放"));
			assertFalse(p.screenText(), p.shows("<p>")); // the content shows as the text it is
			p.back();
			p.current(HospInfoActivity.class);
			assertEquals(unread - 1, app.getSettings().countUnread(ThemeResources.tenantId));
		} finally {
			server.stop();
		}
	}
}
