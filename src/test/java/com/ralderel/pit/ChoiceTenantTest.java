/*
 * Drives the hospital list's code dialog: one code leaves the list in place, another opens the
 * tenant chooser, where a platform typed in by hand at the stub server's p2/ path must replace the
 * list with its own hospitals.
 */
package com.ralderel.pit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralderel.common.ui.ChoiceTenantActivity;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hospital list → code dialog → chooser; a second platform entered by hand gives its hospitals. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTenantTest extends WithServer {

	/**
	 * A long tap on the title opens the dialog; its field is reached as the list activity's
	 * codeInput.
	 */
	private static void enterCode(Program p, String code) {
		p.longTap("Acme《就医宝》");
		p.current(SmartPitMainActivity.class).codeInput.setText(code);
		p.tap("确定");
	}

	@Test
	public void aSecondPlatformEnteredByHandListsItsHospitals() {
		Program p = AppRun.launch(new Program(), server);
		p.waitFor("示范市妇幼保健院");

		enterCode(p, "000000");
		assertTrue(p.current() instanceof SmartPitMainActivity);

		enterCode(p, "159357");
		p.current(ChoiceTenantActivity.class);
		p.tap("手动输入服务器");
		p.type("tenantName", "滨江就医平台");
		p.type("tenantUrl", server.platformUrl("p2/"));
		p.tap("tenantConfirm");

		p.waitFor("滨江区中心医院");
		p.current(SmartPitMainActivity.class);
		assertTrue(p.shows("滨江区中心医院"));
		assertFalse(p.shows("示范市妇幼保健院"));
	}
}
