package com.ralderel.pit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start the program from its launcher: choose a hospital, see its home; start again through the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithServer {

	/** 示范市妇幼保健院 (1002) enables these tiles in MenuPIT/Phone, and not 查病寻医 / 服务评价. */
	private static final String[] TILES = { "预约挂号", "找科室", "找医生", "我的就医", "医院信息", "医疗百科" };

	/** Settles until the text shows (server replies come on other threads). */
	private static void assertHome(Program p) {
		p.waitFor(TILES[TILES.length - 1]);
		p.current(HospMainActivity.class);
		assertTrue(p.shows("示范市妇幼保健院"));
		for (String tile : TILES) {
			assertTrue(tile + "\n" + p.screenText(), p.shows(tile));
		}
		assertFalse(p.shows("查病寻医"));
		assertFalse(p.shows("服务评价"));
	}

	@Test
	public void choosingAHospitalOpensItsHomeAndTheNextStartGoesThroughTheSplash() {
		Program p = AppRun.launch(new Program(), server);
		p.waitFor("示范市妇幼保健院");
		p.current(SmartPitMainActivity.class);
		assertTrue(p.shows("示范市第一医院"));
		assertTrue(p.shows("示范市妇幼保健院"));

		p.tap("示范市妇幼保健院");
		assertHome(p);
		// the home screen also fetched the hospital's welcome picture; let it land before the next start
		for (int i = 0; i < 40 && !"0".equals(((AppGlobal) p.app()).getSettings().getValue("Down/Picture/Welcome")); i++) {
			p.settle(300);
		}

		// Second start: the stored hospital leads through the splash, which offers the newer version.
		AppRun.launch(p, server);
		p.waitFor("是否更新");
		assertNotNull(p.dialog());
		assertEquals(WelComeActivity.class, p.current().getClass());
		p.tap("取消");
		assertHome(p);
	}

	@Test
	public void choosingAnotherHospitalAfterTheUpdatePromptListsTheHospitals() {
		Program p = AppRun.launch(new Program(), server);
		p.tap("示范市妇幼保健院");
		assertHome(p);
		p.tap("选医院");
		p.expect("是否更新");
		p.tap("取消");
		p.current(SmartPitMainActivity.class);
		p.expect("示范市第一医院");
	}
}
