package com.ralderel.pit.register;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.StubServer;

/**
 * Pending (needs UserLoginActivity, PersonActivity, DeptDetail/DoctorDetailActivity to compile):
 * a logged-in user books the all-week department slot (tenant 1002, dept 01, AM) and sees the number.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppRun.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void waitFor(Program p, String text) {
		for (int i = 0; i < 40 && !p.shows(text); i++) {
			p.settle(500);
		}
	}

	@Test
	public void aLoggedInUserBooksASlotAndSeesTheNumber() {
		Program p = AppRun.launch(new Program(), server);
		waitFor(p, "预约挂号");
		AppGlobal app = (AppGlobal) p.app();
		// as UserLoginActivity stores a login
		app.saveUserCode("13800000001");
		app.setLoggedIn(true);
		app.getSettings().setValue("username", "张三");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		p.start(new Intent(app, RegisterNewActivity.class).putExtra("BizDate", day.getTimeInMillis())
				.putExtra("Period", "AM").putExtra("DeptCode", "01").putExtra("DoctorCode", "")
				.putExtra("RequestType", "00"));
		p.settle(2000);
		p.tap("预约");
		waitFor(p, "预约成功");
		assertTrue(p.screenText(), p.shows("1#") || p.shows("01#"));
	}
}
