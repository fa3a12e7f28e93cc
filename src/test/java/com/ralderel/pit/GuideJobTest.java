package com.ralderel.pit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pitjz1y.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 43: nothing in the program starts the guide; its host does. Its pages turn and it ends in the hospital list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideJobTest {

	private static int dotColor(Program p, int id) {
		return ((GradientDrawable) ((ImageView) p.current().findViewById(id)).getDrawable()).getColor().getDefaultColor();
	}

	@Test
	public void pagesTurnAndStartOpensTheHospitalList() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = new Program();
			AppRun.freshProcess();
			// the platform as AppRun.launch leaves it, without starting the launcher
			((AppGlobal) p.app()).getSettings().setValue("PlatformName", server.platform("").optString("Name"));
			((AppGlobal) p.app()).getSettings().setValue("PlatformUrl", server.baseUrl());
			p.start(GuideActivity.class);
			int selected = dotColor(p, R.id.guide_num_01);
			ViewPager pager = (ViewPager) p.current().findViewById(R.id.guide_viewpager);
			pager.setCurrentItem(1);
			p.settle();
			assertEquals(selected, dotColor(p, R.id.guide_num_02));
			pager.setCurrentItem(2);
			p.settle();
			assertEquals(selected, dotColor(p, R.id.guide_num_03));
			assertEquals(dotColor(p, R.id.guide_num_02), dotColor(p, R.id.guide_num_01));
			p.tap("开始").settle();
			p.current(SmartPitMainActivity.class);
			for (int i = 0; i < 20 && !p.shows("示范市第一医院"); i++) {
				p.settle(500);
			}
			assertTrue(p.shows("示范市第一医院"));
			assertEquals(321, p.app().getSharedPreferences("SmartPit", 0).getInt("VersionCode", 0));
		} finally {
			server.stop();
		}
	}
}
