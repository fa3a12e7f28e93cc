/*
 * Runs the app from its launcher into 示范市第一医院 and checks department search, a doctor's detail, the
 * week schedule with login-gated slot booking, and an empty search. Expected schedule marks and
 * slot counts come from the server's own Schedules data through scheduled(), so the asserts follow
 * that data rather than fixed counts.
 */
package com.ralderel.pit.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.register.RegisterNewActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the program's start: departments, doctors and a department's week schedule. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends WithServer {

	/**
	 * Index t names column t + 2 of a day's row in cell() and the Period value scheduled()
	 * matches.
	 */
	private static final String[] PERIODS = { "AM", "PM", "Night" };

	/** From the launcher to the home of 示范市第一医院. */
	private Program home() {
		Program p = AppRun.launch(new Program(), server);
		p.waitFor("示范市第一医院");
		p.tap("示范市第一医院");
		p.waitFor("找医生");
		return p;
	}

	/**
	 * Polls up to 20 times with 500 ms settles for the WebView to have received
	 * loadDataWithBaseURL; returns that data, or an empty string so the caller's contains() assert
	 * fails instead of throwing.
	 */
	private static String web(Program p, String id) {
		for (int i = 0; i < 20; i++) {
			WebView w = (WebView) p.find(id);
			if (w != null && shadowOf(w).getLastLoadDataWithBaseURL() != null) {
				return shadowOf(w).getLastLoadDataWithBaseURL().data;
			}
			p.settle(500);
		}
		return "";
	}

	private static String text(Program p, String id) {
		return ((TextView) p.find(id)).getText().toString();
	}

	/** Searches the department list for 心脏 and opens the one department that has it. */
	private static void openCardiology(Program p) {
		p.tap("找科室");
		p.waitFor("呼吸内科");
		p.type("datalist_txt_qryval", "心脏");
		p.tap("查询");
		p.waitFor("心血管内科");
		// Departments without the keyword must drop out; the screen text is the failure message.
		assertFalse(p.screenText(), p.shows("呼吸内科"));
		assertFalse(p.shows("儿科"));
		p.tap("心血管内科");
		p.current(DeptDetailActivity.class);
	}

	@Test
	public void keywordSearchFindsTheDepartmentAndItsDetailShowsTheServersDescription() {
		Program p = home();
		openCardiology(p);
		assertTrue(web(p, "deptdetail_web_introduce").contains("心血管内科是市重点专科"));
		assertTrue(web(p, "deptdetail_web_address").contains("门诊楼二层201-205"));
	}

	@Test
	public void doctorDetailShowsTheDoctorsData() {
		Program p = home();
		p.tap("找医生");
		p.waitFor("陈建国");
		p.tap("陈建国");
		p.current(DoctorDetailActivity.class);
		assertEquals("陈建国", text(p, "doctordetail_txt_name"));
		assertEquals("男", text(p, "doctordetail_txt_sex"));
		assertEquals("主任医师", text(p, "doctordetail_txt_expert"));
		assertTrue(web(p, "doctordetail_web_expert").contains("高血压、冠心病介入治疗"));
		assertTrue(web(p, "doctordetail_web_introduce").contains("从事心血管内科临床工作30年"));
		assertTrue(((ImageView) p.find("doctordetail_img")).getDrawable() instanceof BitmapDrawable); // the photo
	}

	/** The schedules the server holds for department 0101 on that day and period. */
	private JSONArray scheduled(Calendar day, String period) {
		// Calendar numbers Sunday 1 to Saturday 7; Sunday gives (1 + 5) % 7 + 1 = 7 and Monday (2
		// + 5) % 7 + 1 = 1.
		int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
		JSONArray all = server.tenant("1001").optJSONArray("Schedules");
		JSONArray found = new JSONArray();
		// A schedule is added once for each entry of its Days equal to the weekday, when its Dept
		// is 0101 and its Period matches.
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.optJSONObject(i);
			JSONArray days = s.optJSONArray("Days");
			for (int j = 0; j < days.length(); j++) {
				if (days.optInt(j) == weekday && "0101".equals(s.optString("Dept")) && period.equals(s.optString("Period"))) {
					found.put(s);
				}
			}
		}
		return found;
	}

	private static ImageView cell(ViewGroup grid, int day, int period) {
		// Child day + 1 of the grid is that day's row and child period + 2 its period slot;
		// tomorrow morning is row 2, slot 2.
		View slot = ((ViewGroup) grid.getChildAt(day + 1)).getChildAt(period + 2);
		return (ImageView) ((ViewGroup) slot.findViewById(R.id.regist_schedule_ly)).getChildAt(0);
	}

	private static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// Depth-first: the first ListView found, v itself included, wins; a view that is not a
		// ViewGroup ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The schedule's slot list, shown in a popup window of its own. */
	private static ListView slotList(Program p) {
		// Checks each window Program lists as an overlay; null if none holds a list.
		for (View v : p.overlays()) {
			ListView list = listIn(v);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void scheduleGridMarksTheWeeksBookablePeriodsAndACellListsItsSlots() {
		Program p = home();
		openCardiology(p);
		p.tap("就诊排班");
		ViewGroup grid = (ViewGroup) p.find("schedule_grid1");
		Calendar day = Calendar.getInstance();
		// The hospital's Regist/IncludeToday is 1, so the week starts today.
		assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), ((TextView) ((ViewGroup) ((ViewGroup) grid
				.getChildAt(1)).getChildAt(0).findViewById(R.id.regist_schedule_ly)).getChildAt(0)).getText());
		// day moves on by one after each row so scheduled() sees the date that row stands for; a
		// period with no schedule must show no icon.
		for (int d = 0; d < 7; d++) {
			for (int t = 0; t < PERIODS.length; t++) {
				ImageView icon = cell(grid, d, t);
				String at = (d + "/" + PERIODS[t]);
				if (scheduled(day, PERIODS[t]).length() == 0) {
					assertNull(at, icon.getDrawable());
				} else if (d > 0) { // today's periods may be over already
					assertEquals(at, R.drawable.pic_schedule, shadowOf(icon.getDrawable()).getCreatedFromResId());
				}
			}
			day.add(Calendar.DATE, 1);
		}

		// Tomorrow morning: first the login, then the slots the department offers then.
		cell(grid, 1, 0).performClick();
		p.settle();
		p.current(UserLoginActivity.class);
		p.type("login_txtUserId", "13800000001");
		p.type("login_txtPwd", "123456");
		p.tap("login_btnLogin");
		p.waitFor("就诊排班");
		p.current(DeptDetailActivity.class);
		cell(grid, 1, 0).performClick();
		p.settle();
		ListView slots = slotList(p);
		assertNotNull(slots);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		JSONArray expected = scheduled(tomorrow, "AM");
		// True when DR001's schedule is among tomorrow morning's, checked on the JSON text; the
		// slot names must then include 陈建国, and only then.
		boolean chen = expected.toString().contains("DR001");
		assertEquals(expected.length(), slots.getAdapter().getCount());
		String names = "";
		for (int i = 0; i < slots.getAdapter().getCount(); i++) {
			names += ((JSONObject) slots.getAdapter().getItem(i)).optString("OpName") + " ";
		}
		assertTrue(names, names.contains("心血管内科"));
		assertEquals(names, chen, names.contains("陈建国"));
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		p.settle();
		p.current(RegisterNewActivity.class);

		// the department's slot after an expert's is booked with no doctor: the form shows its price
		p.back();
		grid = (ViewGroup) p.find("schedule_grid1");
		int d = 1;
		// Starting tomorrow at column 1, walks forward to the first day with two or more morning
		// schedules; if tomorrow has one and the next day two, d ends at 2.
		for (day = Calendar.getInstance(), day.add(Calendar.DATE, 1); scheduled(day, "AM").length() < 2; d++) {
			day.add(Calendar.DATE, 1);
		}
		for (int pick = 0; pick < 2; pick++) {
			cell(grid, d, 0).performClick();
			p.settle();
			slots = slotList(p);
			// Row of the expert slot: 0 when the first item's Type starts with 1, else 1; the
			// first pick books it, the second the other row.
			int expert = ((JSONObject) slots.getAdapter().getItem(0)).optString("Type").startsWith("1") ? 0 : 1;
			int row = pick == 0 ? expert : 1 - expert;
			slots.performItemClick(slots.getChildAt(row), row, 0);
			p.settle();
			p.current(RegisterNewActivity.class);
			if (pick == 0) {
				p.back();
			}
		}
		p.expect("5.00");
	}

	@Test
	public void anEmptySearchShowsTheNoDataState() {
		// Skips the launcher: a fresh process gets the settings, account URLs and ThemeResources
		// statics the hospital list would set, then the department list starts directly.
		AppRun.freshProcess();
		Program p = new Program();
		AppGlobal app = (AppGlobal) p.app();
		String url = server.tenantUrl("1001");
		// The hospital as the hospital list stores it when one is chosen.
		app.getSettings().putSetting("tenantid", "1001");
		app.getSettings().putSetting("tenantname", "示范市第一医院");
		app.getSettings().putSetting("tenantaddr", url);
		app.getAccountManager().initTenantUrls(url, "");
		ThemeResources.tenantId = "1001";
		ThemeResources.tenantName = "示范市第一医院";
		p.start(DeptListActivity.class);
		p.waitFor("呼吸内科");
		p.type("datalist_txt_qryval", "牙科");
		p.tap("查询");
		p.waitFor("数据列表为空");
		assertTrue(p.shows("数据列表为空！"));
		assertFalse(p.shows("呼吸内科"));
	}
}
