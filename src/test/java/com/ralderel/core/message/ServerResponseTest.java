/*
 * Parses canned reply text with ServerResponse and checks the accessors the screens use: code and
 * message, rows of named tables, per-table attributes, flags given as a number or a string, row
 * and table counts, and defaults for a missing table. Text that is not JSON gives code 0 with that
 * text as the message.
 */
package com.ralderel.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server reply is read the way the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseTest {

	@Test
	public void replyWithTwoTablesIsReadAsTheScreensReadIt() {
		String body = "{\"Code\":1,\"Msg\":\"\",\"Tables\":{"
				+ "\"DeptList\":{\"LastTime\":\"2013-06-01 10:00:00\",\"EmptyData\":1,"
				+ "\"Rows\":[{\"ID\":\"1\",\"Name\":\"内科\"},{\"ID\":\"2\",\"Name\":\"外科\"}]},"
				+ "\"DoctorList\":{\"LastTime\":\"2013-06-02 08:30:00\",\"EmptyData\":\"0\",\"Rows\":[{\"ID\":\"7\"}]}},"
				+ "\"NextReqNo\":\"\",\"RemainCount\":0,\"TotalCount\":1}";
		ServerResponse r = new ServerResponse(body, (byte) 0);

		assertEquals(1, r.getCode());
		assertEquals("", r.getMessage());
		assertEquals("外科", r.getArray("DeptList").optJSONObject(1).optString("Name"));
		assertEquals("7", r.getTable("DoctorList").optJSONObject(0).optString("ID"));
		assertEquals("2013-06-01 10:00:00", r.getLastTime("DeptList", "LastTime"));
		assertEquals("2013-06-02 08:30:00", r.getTableAttribute("DoctorList", "LastTime"));
		// EmptyData is the number 1 in DeptList and the string "0" in DoctorList; both forms must
		// be read as flags.
		assertTrue(r.getBoolean("DeptList", "EmptyData"));
		assertEquals(0, r.isEmptyData("DoctorList", "EmptyData"));
		// Three rows in all: two in DeptList and one in DoctorList.
		assertEquals(3, r.getRowCount());
		assertEquals(2, r.getTableCount());
		// A missing table gives a null array and an empty string for its attributes.
		assertNull(r.getArray("AppUpdate"));
		assertEquals("", r.getString("AppUpdate", "LastTime"));
	}

	@Test
	public void failureReplyAndNonJsonTextGiveCodeZeroWithTheMessage() {
		ServerResponse failed = new ServerResponse("{\"Code\":0,\"Msg\":\"卡号与姓名不符\"}", (byte) 0);
		assertEquals(0, failed.getResult());
		assertEquals("卡号与姓名不符", failed.getMessage());
		assertFalse(failed.getBoolean("BasicInfo", "EmptyData"));

		// Text that is not JSON, such as an I/O error message, becomes status 0, with that text as
		// the message and a count of 0.
		ServerResponse ioError = new ServerResponse("Connection refused", (byte) 0);
		assertEquals(0, ioError.getStatus());
		assertEquals("Connection refused", ioError.getMessage());
		assertEquals(0, ioError.getCount());
	}
}
