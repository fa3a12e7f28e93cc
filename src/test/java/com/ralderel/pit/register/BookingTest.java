/*
 * Robolectric tests of appointment booking run against a StubServer with a user already logged in.
 * The @Before method launches the app, logs in and returns to the hospital home. Tests book either
 * through the schedule list or by starting the booking form directly with openForm. They then read
 * the tenant's booking rows through bookings, which filters by department code and status. The
 * tests expect a status 1 row after a successful booking, and a status 3 row after a cancellation
 * or a payment rollback. Payment is switched on through the app settings before the screens that
 * read it.
 */
package com.ralderel.pit.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.PersonActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** Booking: book a slot by date, see it under my bookings, cancel it; payment rollback; a full slot. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * A fresh server is made in logIn and stopped in stopServer, so booking rows start from the
	 * server's initial data in every test.
	 */
	private StubServer server;
	private Program p;

	/** The user's bookings on the server with that status. */
	private List<JSONObject> bookings(int status) {
		// Only rows of department 0103, the department these tests book, are counted. optInt gives
		// 0 for a missing Status, so such rows match neither 1 nor 3.
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = server.tenant("1001").optJSONArray("Bookings");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.optJSONObject(i);
			if ("0103".equals(b.optString("Dept")) && b.optInt("Status") == status) {
				out.add(b);
			}
		}
		return out;
	}

	private static Calendar tomorrow() {
		// getInstance holds the current time, so the result keeps today's time of day on the next
		// date. add rolls month and year over, so 31 December becomes 1 January.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		return day;
	}

	/** The booking form for 消化内科 tomorrow, as the date list opens it. */
	private void openForm(String period) {
		AppGlobal app = (AppGlobal) p.app();
		// The extras carry the day in milliseconds, a period such as AM or PM, the department and
		// the request type, with an empty doctor code.
		p.start(new Intent(app, RegisterNewActivity.class).putExtra("BizDate", tomorrow().getTimeInMillis())
				.putExtra("Period", period).putExtra("DeptCode", "0103").putExtra("DoctorCode", "")
				.putExtra("RequestType", "01"));
		p.waitFor("消化内科");
	}

	/** Picks that day in the schedule list's date dialog. */
	private void pickDate(Calendar day) {
		p.tap("datalist_txt_qryval");
		DatePickerDialog picker = (DatePickerDialog) p.dialog();
		// Calendar months are zero-based, as updateDate expects, so the month passes through
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.settle(); // the dialog's button click reaches onDateSet through the looper
	}

	@Before
	public void logIn() throws Exception {
		server = AppRun.server();
		p = AppRun.launch(new Program(), server);
		p.waitFor("示范市第一医院");
		p.tap("示范市第一医院");
		p.waitFor("我的就医");
		p.tap("我的就医");
		p.current(UserLoginActivity.class);
		p.type("login_txtUserId", "13800000001").type("login_txtPwd", "123456").tap("login_btnLogin");
		p.current(PersonActivity.class);
		// Back leaves the personal page, so each test starts at the hospital home with the user
		// logged in.
		p.back();
		p.current(HospMainActivity.class);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void bookByDateSeeTheNumberInMyBookingsAndCancel() {
		p.tap("预约挂号");
		p.current(BookMainActivity.class);
		((TabWidget) p.current().findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		// The settle lets the tab switch finish before the department field is typed into.
		p.settle();
		p.type("datalist_et_dept", "消化"); // the key field sends its text with the day's query
		Calendar day = tomorrow();
		pickDate(day);
		pickDate(Calendar.getInstance()); // today is in the range (the hospital's Regist/IncludeToday is 1)
		// Each pick must close the date dialog; a dialog still showing fails here, with the screen
		// text as the message.
		assertNull(p.screenText(), p.dialog());
		pickDate(day);
		p.expect("消化内科");
		assertFalse(p.shows("呼吸内科"));
		View row = p.find("消化内科");
		// It walks up from the department's text view to the row view that contains the morning
		// button, then clicks that button.
		while (row.findViewById(R.id.schedulelist_book_item_am) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.schedulelist_book_item_am).performClick();
		p.settle();
		p.current(RegisterNewActivity.class);
		p.waitFor("消化内科");
		p.tap("预约");
		p.waitFor("预约成功");
		assertEquals(p.screenText(), 1, bookings(1).size());
		// The first booking of the slot gets serial number 1, which the screen shows as 01#.
		assertEquals("1", bookings(1).get(0).optString("SerialNo"));
		assertTrue(p.screenText(), p.shows("01#"));

		p.tap("去看一下");
		p.current(PersonActivity.class);
		// %tF formats the Calendar as yyyy-MM-dd.
		p.expect(String.format("%tF", day)); // the booking's day, formatted
		p.tap("消化内科");
		p.current(RegisterDetailActivity.class);
		p.tap("取消");
		// Cancelling asks for confirmation first, and 已取消 confirms the server applied it.
		p.tap("确定");
		p.waitFor("已取消");
		assertEquals(0, bookings(1).size());
		assertEquals(1, bookings(3).size());
		p.back();
		p.current(PersonActivity.class);
		p.expect("已取消");
		// with payment on, the cancelled booking shows no pay status
		((AppGlobal) p.app()).getSettings().setValue("Payment", "1");
		p.tap("消化内科");
		p.current(RegisterDetailActivity.class);
		p.expect("再次预约");
		assertFalse(p.screenText(), p.shows("未支付"));
	}

	@Test
	public void unpaidPaymentRollsTheBookingBack() {
		((AppGlobal) p.app()).getSettings().setValue("Payment", "1");
		// The form is opened directly for the morning slot, bypassing the schedule list.
		openForm("AM");
		p.tap("doctor_payment_detail_btn");
		p.tap("预约");
		// settle(3000) gives the booking and its rollback time to reach the server before the rows
		// are read.
		p.settle(3000);
		// The booking was created and then rolled back, so it appears only under status 3.
		assertTrue(bookings(1).isEmpty());
		assertEquals(1, bookings(3).size());
		assertFalse(p.screenText(), p.shows("预约成功"));
	}

	@Test
	public void aFullSlotCannotBeSubmitted() {
		// The afternoon slot is the full one; the test expects the booking button to end up
		// disabled with no active booking stored.
		openForm("PM");
		p.tap("预约");
		p.settle(2000);
		assertFalse(p.find("doctor_register_detail_btn").isEnabled());
		assertTrue(bookings(1).isEmpty());
	}
}
