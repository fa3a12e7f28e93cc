/*
 * Robolectric tests of the account flows start from the hospital home page of a freshly launched
 * app connected to a StubServer, which is stopped after every test. Tests act through the Program
 * helper, then check both the screen and the data the server stored. platform("") holds the
 * platform's Users, and tenant("1001") holds the hospital's patient accounts and bindings. row
 * picks one record out of those JSON arrays, and logIn drives the login screen. One test also
 * reads the app's local database to confirm the binding was stored on the device.
 */
package com.ralderel.pit.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Accounts: log in, register, passwords, family accounts, hospital identity, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
public class AccountTest {
	/**
	 * start creates a new server for each test and stop shuts it down, so data written by one test
	 * does not carry into the next.
	 */
	private StubServer server;
	private Program p;

	@Before
	public void start() throws Exception {
		// The server has to exist before launch, because the app is pointed at it from its first
		// screen.
		server = AppRun.server();
		p = AppRun.launch(new Program(), server);
		p.tap("示范市第一医院");
		p.current(HospMainActivity.class);
		// the hospital's data loads in the background first
		for (int i = 0; i < 30 && !p.shows("我的就医"); i++) {
			p.settle();
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns the first row whose key field equals value, or null when none does. optString yields
	 * "" for a missing key, so a missing field never matches a non-empty value.
	 */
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
		// Callers check which screen follows, because a wrong password leaves the login screen
		// open.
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
		// The profile is looked up by the same user code in the hospital tenant's PatAccounts.
		assertEquals("赵六", row(server.tenant("1001").optJSONArray("PatAccounts"), "UserCode", "13700000007").optString("Name"));
		// After a successful registration the register screen stays open and shows the new
		// account, which the next assert checks.
		p.current(RegisterActivity.class);
		assertTrue(p.screenText(), p.shows("我的账号") && p.shows("13700000007"));

		p.tap("注销");
		p.current(HospMainActivity.class);
		// A wrong password raises a toast and keeps the login screen, so only the password field
		// needs retyping.
		logIn("13700000007", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		p.current(UserLoginActivity.class);
		p.type("login_txtPwd", "pw1234").tap("login_btnLogin");
		p.current(PersonActivity.class);
		// The bracketed name on the personal page confirms the login reached the new account.
		assertTrue(p.screenText(), p.shows("[赵六]"));
	}

	@Test
	public void addAFamilyMemberAndSwitchToIt() {
		// It logs in with an existing account and then out, then registers a second account from
		// the home page.
		logIn("13800000001", "123456");
		p.current(PersonActivity.class);
		p.tap("注销");
		p.current(HospMainActivity.class);
		// the family's phone gets a second account
		p.tap("我的就医").tap("login_btnRegist");
		p.type("reg_txt_phone", "13700000008").type("reg_txt_name", "张小红").tap("女")
				.type("reg_txt_personid", "330102201001010066")
				.type("reg_txt_password", "pw5678").type("reg_txt_password2", "pw5678").tap("reg_btn_ok");
		p.current(RegisterActivity.class);
		p.tap("切换");
		// The switch list must hold the original account, a family member already on the server
		// and the account just registered.
		String accounts = p.screenText();
		assertTrue(accounts, accounts.contains("张三") && accounts.contains("张小明") && accounts.contains("张小红"));
		p.tap("张小明");
		// The family member's user code is the main account's code with a -1 suffix. Picking that
		// account makes it the app's current user.
		assertEquals("13800000001-1", ((AppGlobal) p.app()).getUserCode());
		assertTrue(p.screenText(), p.shows("13800000001-1") && p.shows("张小明"));
	}

	@Test
	public void bindAnOutpatientIdentity() {
		logIn("13800000002", "abc123");
		p.current(PersonActivity.class);
		p.tap("账号绑定");
		// no profile at this hospital yet: fill it in first, then the bindings show
		p.type("reg_txt_name", "李四").tap("女").tap("reg_btn_ok");
		p.tap("bindinfo_lymj");
		p.current(PatBindActivity.class);
		// The server checks the card number. On success its binding row carries the patient id
		// matched to that card.
		p.type("bind_et_cardno", "A1002").tap("bind_btn_ok");
		assertEquals("您的信息已经验证成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(p.screenText(), p.shows("已验证"));
		JSONObject bind = row(server.tenant("1001").optJSONArray("PatBinds"), "UserCode", "13800000002");
		assertEquals("P000102", bind.optString("PatID"));
		// The device keeps its own copy of the binding in the PatBind table for module MJ, with
		// PatID and Status read back here. The cursor is closed after reading.
		android.database.Cursor local = ((AppGlobal) p.app()).getSettings().getDbHelper().getReadableDatabase()
				.rawQuery("select PatID, Status from PatBind where UserCode = ? and Module = 'MJ'", new String[] {"13800000002"});
		assertTrue(local.moveToFirst());
		assertEquals("P000102", local.getString(0));
		assertEquals(1, local.getInt(1));
		local.close();
	}

	@Test
	public void changeThePasswordAndLogInWithTheNewOne() {
		logIn("13800000001", "123456");
		p.tap("账号绑定").tap("reg_btn_changepwd");
		p.current(RegisterActivity.class);
		// The change-password form reuses the register screen, and here the person id field takes
		// the old password.
		p.type("reg_txt_personid", "123456").type("reg_txt_password", "n3w456").type("reg_txt_password2", "n3w456")
				.tap("reg_btn_ok");
		assertTrue(p.screenText(), p.shows("修改成功!"));
		// The success message must be confirmed before the personal page returns.
		p.tap("确定");
		p.current(PersonActivity.class);
		p.tap("注销");
		// Logging in with the new password proves the server saved it.
		logIn("13800000001", "n3w456");
		p.current(PersonActivity.class);
		assertTrue(p.screenText(), p.shows("[张三]"));
	}
}
