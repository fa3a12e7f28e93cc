package com.ralderel.core.settings;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates and passwords the way the screens put them into request bodies and read them from replies. */
@RunWith(RobolectricTestRunner.class)
public class RequestTextTest {

	@Test
	public void lastTimeFromAReplyGoesOutAsJsonAndReadsBack() throws Exception {
		// A table's LastTime from a reply is stored as ms, then sent unquoted in the next request
		// (as WelComeActivity/HospMainActivity build it); never-synced sends DEFAULT_TIME.
		long stored = DateUtil.parseTime("2013-06-01 10:00:00");
		String body = "{\"getDeptList\":{\"LastTime\":" + DateUtil.formatTime(stored)
				+ "},\"getBasicInfo\":{\"LastTime\":" + DateUtil.formatTime(DateUtil.DEFAULT_TIME.longValue()) + "}}";
		JSONObject request = new JSONObject(body);
		assertEquals("2013-06-01 10:00:00", request.getJSONObject("getDeptList").getString("LastTime"));
		assertEquals("1900-01-01 00:00:00", request.getJSONObject("getBasicInfo").getString("LastTime"));

		// Sheet times come back as "/Date(ms+zone)/"; a reply's date-time shows as its day.
		assertEquals(1388505600000L, DateUtil.fromJsonDate("/Date(1388505600000+0800)/"));
		assertEquals("2024-05-01", DateUtil.formatDate(DateUtil.parseDateTime("2024-05-01 08:30")));
	}

	@Test
	public void passwordIsSentEncodedInsideItsQuotes() throws Exception {
		// Body as UserLoginActivity.doLogin builds it.
		String body = "{\"loginUser\":{\"UserCode\":" + DateUtil.quote("138\"00") + ",\"Password\":\""
				+ StringUtils.encode("123456") + "\"}}";
		JSONObject login = new JSONObject(body).getJSONObject("loginUser");
		assertEquals("138\"00", login.getString("UserCode"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", login.getString("Password"));
	}
}
