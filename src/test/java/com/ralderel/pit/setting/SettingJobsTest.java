/*
 * Robolectric tests, with native graphics, cover the settings and information pages reached from
 * the home page's 更多 tile. Each runs on a freshly launched app and a StubServer that is stopped
 * after the test. The @Before method cancels an update prompt if one shows, opens the hospital and
 * waits for its menu, so every test starts on the hospital home. Each test changes a setting
 * through the UI, then checks resources, theme attributes, a stopped service, local data, a
 * downloaded file or rows the server received. field and answer fill the text box of the dialog on
 * screen.
 */
package com.ralderel.pit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.PersonActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings and information screens from the main page's 更多, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobsTest {

	private StubServer server;
	/**
	 * JUnit creates a new test instance for each test, so this Program is not shared between
	 * tests.
	 */
	private final Program p = new Program();

	@Before
	public void openHospital() throws Exception {
		server = AppRun.server();
		AppRun.launch(p, server);
		// An update prompt showing at launch is cancelled so that the hospital tile can be tapped.
		if (p.shows("是否更新")) {
			p.tap("取消");
		}
		p.tap("示范市第一医院");
		// the menu is complete once the hospital's data is loaded (its progress closed)
		for (int i = 0; i < 10 && (p.dialog() != null || !p.shows("找科室")); i++) {
			p.settle();
		}
		p.current(HospMainActivity.class);
	}

	@After
	public void stop() {
		server.stop();
	}

	private AppGlobal app() {
		return (AppGlobal) p.app();
	}

	/** The first text field of the dialog on screen. */
	private static EditText field(View v) {
		// Depth-first search returns the view itself when it is an EditText, otherwise the first
		// EditText among its children in order, or null when the tree has none.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private void answer(String text) {
		// The text goes into the first text field of the dialog's window, and 确定 confirms it.
		field(p.dialog().getWindow().getDecorView()).setText(text);
		p.tap("确定");
	}

	@Test
	public void bigTextSizeIsUsedByTheListRows() {
		// The test picks the large text size and returns home, so the department list opens with
		// the new setting.
		p.tap("更多").tap("config_textsize_cbx").tap("大号").tap("返回");
		p.tap("找科室");
		float big = p.app().getResources().getDimension(R.dimen.itemtextbig);
		// The row's text size must match the itemtextbig dimension to within half a pixel.
		assertEquals(big, ((TextView) p.find("儿科")).getTextSize(), 0.5f);
	}

	@Test
	public void metroStyleRestartsTheScreensWithItsLook() {
		// The theme is checked on the settings page and again on the home page after going back,
		// because the style applies to both screens.
		p.tap("更多").tap("config_style_cbx").tap("Metro");
		assertTitleStyle(R.style.WindowTitleBackground_metro);
		p.tap("返回");
		p.current(HospMainActivity.class);
		assertTitleStyle(R.style.WindowTitleBackground_metro);
	}

	private void assertTitleStyle(int style) {
		TypedValue v = new TypedValue();
		// With resolveRefs true, resourceId holds the style that the current activity's theme
		// assigns to windowTitleBackgroundStyle.
		p.current().getTheme().resolveAttribute(android.R.attr.windowTitleBackgroundStyle, v, true);
		assertEquals(style, v.resourceId);
	}

	@Test
	public void noMessageServiceStopsIt() {
		p.tap("更多").tap("msgsvr_cbxtype").tap("不启动");
		// The application shadow records stopped services, and the next one must be the message
		// service, named by its full class name.
		Intent stopped = shadowOf(p.app()).getNextStoppedService();
		assertEquals("com.ralderel.core.xmpp.SMSService", stopped.getComponent().getClassName());
	}

	@Test
	public void privacyPasswordIsAskedBeforeMyVisits() {
		p.tap("请登录").type("login_txtUserId", "13800000001").type("login_txtPwd", "123456").tap("login_btnLogin");
		p.current(PersonActivity.class);
		p.tap("返回");
		// The privacy password dialog is answered with 2468, after which the page shows the switch
		// as 打开.
		p.tap("更多").tap("set_pnl_password");
		answer("2468");
		assertTrue(p.shows("打开"));
		p.tap("返回").tap("我的就医");
		// A wrong code keeps the home page and shows a mismatch message. Back is pressed before
		// the retry with the right code.
		answer("1111");
		p.current(HospMainActivity.class);
		assertTrue(p.shows("您输入的密码不符合"));
		p.back().tap("我的就医");
		answer("2468");
		p.current(PersonActivity.class);
		// back on the home, the next tile asks again and opens its own screen
		p.tap("返回").tap("服务评价");
		answer("2468");
		p.current(DocSheetListActivity.class);
	}

	@Test
	public void clearingTheCacheEmptiesTheLocalData() {
		// Confirming the clear must leave no stored HospInfo basic info; the cursor is closed
		// after counting.
		p.tap("更多").tap("清除本地缓存").tap("确定");
		assertTrue(p.shows("数据已清空"));
		Cursor c = app().getSettings().getBasicInfo("HospInfo");
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aboutShowsTheServersVersionHistory() {
		p.tap("更多").tap("关于");
		assertTrue(p.shows("新增院内导航"));
		p.tap("历史版本");
		assertTrue(p.shows("3.3.0") && p.shows("3.2.1") && p.shows("3.1.0"));
	}

	@Test
	public void aNewerVersionBringsThePromptAndTheDownload() throws Exception {
		p.tap("更多").tap("检查更新").tap("upd_btn_app");
		assertTrue(p.shows("发现新版本3.3.0.330"));
		// Confirming the new version starts the download, and settle(5000) gives it time to
		// finish.
		p.tap("确定").settle(5000);
		// The apk is written to the app data dir and named after getAppVersion. Its length must
		// equal that of the file the server serves.
		java.io.File apk = new java.io.File(app().getAppDataDir() + app().getAppVersion() + ".apk");
		assertEquals(server.file("Download/MobPIT_330.apk").length, apk.length());
	}

	@Test
	public void feedbackReachesTheServer() {
		p.tap("更多").tap("你提我改").tap("需求").type("feedback_text", "希望增加夜间门诊提醒").tap("提交");
		assertEquals("非常感谢您的支持,我们将尽快与您联系.", ShadowToast.getTextOfLatestToast());
		JSONArray saved = server.platform("").optJSONArray("Feedback");
		// The last row of the server's Feedback array is checked as the one just sent, with type
		// REQ for the 需求 choice.
		assertEquals("REQ", saved.optJSONObject(saved.length() - 1).optString("FeedbackType"));
		assertEquals("希望增加夜间门诊提醒", saved.optJSONObject(saved.length() - 1).optString("Feedback"));
	}

	@Test
	public void shareListsTheServersItemsAndTheDeclarationShows() {
		// The share list loads from the server, hence the settle before its items are checked.
		p.tap("更多").tap("应用分享").settle(3000);
		assertTrue(p.shows("就医宝，预约挂号更方便") && p.shows("手机查看检查报告"));
		p.back().tap("应用声明");
		// The declaration page must show the text of the declaration string resource.
		assertTrue(p.shows(p.app().getString(R.string.declaration)));
	}
}
