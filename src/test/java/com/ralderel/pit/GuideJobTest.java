/*
 * Launches fresh with the stub server's default platform so the guide opens, turns its pager and
 * checks the page dots, then taps 开始 into the hospital list; the stored VersionCode and a second
 * launch that skips the guide show the guide is done.
 */
package com.ralderel.pit;

import static org.junit.Assert.assertEquals;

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

/** The first start shows the guide: its pages turn and it ends in the hospital list; the next start skips it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideJobTest {

	/**
	 * Reads the colour of the dot's GradientDrawable in its default state, so selected and
	 * unselected dots can be compared without knowing their values.
	 */
	private static int dotColor(Program p, int id) {
		return ((GradientDrawable) ((ImageView) p.current().findViewById(id)).getDrawable()).getColor().getDefaultColor();
	}

	@Test
	public void theFirstStartShowsTheGuideWhichEndsInTheHospitalList() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = AppRun.launch(new Program(), server.platform("").optString("Name"), server.baseUrl());
			p.current(GuideActivity.class);
			// Page 0's dot colour is taken as the selected colour.
			int selected = dotColor(p, R.id.guide_num_01);
			ViewPager pager = (ViewPager) p.current().findViewById(R.id.guide_viewpager);
			pager.setCurrentItem(1);
			p.settle();
			assertEquals(selected, dotColor(p, R.id.guide_num_02));
			pager.setCurrentItem(2);
			p.settle();
			assertEquals(selected, dotColor(p, R.id.guide_num_03));
			assertEquals(dotColor(p, R.id.guide_num_02), dotColor(p, R.id.guide_num_01));
			p.tap("开始");
			p.current(SmartPitMainActivity.class);
			p.expect("示范市第一医院");
			assertEquals(321, p.app().getSharedPreferences("SmartPit", 0).getInt("VersionCode", 0));

			AppRun.launch(p, server.platform("").optString("Name"), server.baseUrl());
			p.current(SmartPitMainActivity.class);
		} finally {
			// This class starts its own server rather than extending WithServer, so it stops it
			// here.
			server.stop();
		}
	}
}
