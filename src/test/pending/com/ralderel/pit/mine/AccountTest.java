package com.ralderel.pit.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 11–15: log in, register, passwords, family accounts, hospital identity, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	private StubServer server;
	private Program p;

	@Before
	public void start() throws Exception {
		server = AppRun.server();
		p = AppRun.launch(new Program().recordTo(new File("target/screens-account/" + System.nanoTime())), server);
		p.tap("示范市第一医院");
		p.current(HospMainActivity.class);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static JSONObject row(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.optJSONObject(i).optString(key))) {
				return rows.optJSONObject(i);
			}
		}
		return null;
	}

	/** 我的就医 → the login screen → log in. */
	private void logIn(String code, String password) {
		p.tap("我的就医");
		p.current(UserLoginActivity.class);
		p.type("login_txtUserId", code).type("login_txtPwd", password).tap("login_btnLogin");
	}

	@Test
	public void registerLogOutAndLogInAgain() {
		p.tap("我的就医");
		p.current(UserLoginActivity.class);
		p.tap("login_btnRegist");
		p.current(RegisterActivity.class);
		p.type("reg_txt_phone", "13700000007").type("reg_txt_name", "赵六").tap("男")
				.type("reg_txt_personid", "330102199001010055")
				.type("reg_txt_password", "pw1234").type("reg_txt_password2", "pw1234").tap("reg_btn_ok");
		// registered on the platform (password as StringUtils.encode sends it), profile saved at the hospital
		JSONObject user = row(server.platform("").optJSONArray("Users"), "UserCode", "13700000007");
		assertEquals(StringUtils.encode("pw1234"), user.optString("Password"));
		assertEquals("赵六", row(server.tenant("1001").optJSONArray("PatAccounts"), "UserCode", "13700000007").optString("Name"));
		p.current(RegisterActivity.class);
		assertTrue(p.screenText(), p.shows("我的账号") && p.shows("13700000007"));

		p.tap("注销");
		p.current(HospMainActivity.class);
		logIn("13700000007", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		p.current(UserLoginActivity.class);
		p.type("login_txtPwd", "pw1234").tap("login_btnLogin");
		p.current(PersonActivity.class);
		assertTrue(p.screenText(), p.shows("[赵六]"));
	}
}
