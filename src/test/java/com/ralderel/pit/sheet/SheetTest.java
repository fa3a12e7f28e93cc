package com.ralderel.pit.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.UserLoginActivity;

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

import stubserver.StubServer;

/** Service-evaluation questionnaires (服务评价). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetTest {
	private StubServer server;
	private Program p;

	@Before
	public void start() throws Exception {
		server = AppRun.server();
		p = AppRun.launch(new Program().recordTo(new File("target/screens-sheet/" + System.nanoTime())), server);
		p.tap("示范市第一医院");
		p.current(HospMainActivity.class);
		p.waitFor("我的就医").tap("我的就医");
		p.current(UserLoginActivity.class);
		p.type("login_txtUserId", "13800000001").type("login_txtPwd", "123456").tap("login_btnLogin");
		p.settle();
		p.back();
	}

	/** Home → 服务评价: my sheets, synced with the server. */
	private void openSheets() {
		p.tap("服务评价");
		p.current(DocSheetListActivity.class);
		p.settle();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * 服务评价 → 新建 → fill in → 保存: it is in my sheets and the upload brings it to the server, a quoted text
	 * whole; reopened, an answer changes to one that asks for its reason.
	 */
	@Test
	public void fillInSaveUploadAndChange() {
		openSheets();
		p.tap("sheet_btnsheet").tap("门诊服务满意度评价");
		p.current(DocSheetDetailActivity.class);
		p.tap("很满意").type("", "医生说\"多喝水\"，很耐心").tap("保存");
		for (int i = 0; i < 20 && count("PJ01") < 2; i++) {
			p.settle();
		}
		assertEquals(2, count("PJ01"));
		p.back();
		DocSheetListActivity list = p.current(DocSheetListActivity.class);
		assertEquals(3, list.itemCount);
		assertTrue(p.shows("10"));
		assertTrue(p.shows(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

		assertEquals("医生说\"多喝水\"，很耐心", serverDetail("I04").optString("Value"));

		p.tap("门诊服务满意度评价");
		p.current(DocSheetDetailActivity.class);
		p.expect("医生说\"多喝水\"，很耐心");
		assertTrue(p.shows("很满意"));
		assertFalse(p.shows("请填写原因"));
		p.tap("不满意").type("", "等候两小时").tap("保存");
		for (int i = 0; i < 20 && serverDetail("I01").optDouble("WeightedValue") != 0; i++) {
			p.settle();
		}
		assertEquals("等候两小时", serverDetail("I01").optString("AdditionalText"));
		assertEquals(2, count("PJ01"));
	}

	/** 汇总 → a sheet: its rows from the server, 20 a page, 更多... shows the rest. */
	@Test
	public void summaryShowsServerRowsInPages() throws Exception {
		JSONArray rows = server.tenant("1001").getJSONArray("SheetList");
		for (int i = 0; i < 24; i++) {
			rows.put(new JSONObject().put("ID", "SH-P" + i).put("ParentSheetID", "-1").put("SheetCode", "PJ01")
					.put("BizTime", String.format("2026-01-%02d 08:00:00", i + 1)).put("TotalValue", i).put("Status", 1)
					.put("Reserved1", "13800000001").put("Reserved2", "13800000001").put("OP_Create", "13800000001")
					.put("OP_Update", "13800000001"));
		}
		openSheets();
		// each tab shows its own column headers
		p.tap("sheet_cbxsum").tap("汇总");
		assertTrue(p.shows("份数") && !p.shows("评价人"));
		p.tap("sheet_cbxsum").tap("表单");
		assertTrue(p.shows("评价人") && !p.shows("份数"));
		p.tap("sheet_cbxsum").tap("汇总").tap("门诊服务满意度评价");
		p.current(DocSumSheetDetailActivity.class);
		p.expect("更多...");
		TableLayout table = (TableLayout) p.find("sheetsum_table");
		assertEquals(1 + 20 + 1, table.getChildCount());
		assertTrue(p.shows("服务态度"));
		p.tap("更多...");
		assertEquals(1 + 25, table.getChildCount());
		p.tap(java.time.LocalDate.now().minusDays(14) + " 11:30");
		p.current(DocSheetDetailActivity.class);
		p.expect("候诊区座位偏少");

		// a sheet with sub-sheets opens them
		p.back().back();
		p.tap("住院服务评价");
		p.current(DocSumSheetDetailActivity.class);
		p.tap(java.time.LocalDate.now().minusDays(3) + " 09:00");
		p.current(DocSubSheetActivity.class);
		p.expect("护理服务");
	}

	/** 住院服务评价 → its 医疗服务 sub-sheet, filled in by a doctor, opens read-only; 科室回复 shows to doctors alone. */
	@Test
	public void notOwnedSheetOpensReadOnly() {
		openSheets();
		p.tap("住院服务评价");
		p.current(DocSubSheetActivity.class);
		p.tap("医疗服务");
		DocSheetDetailActivity detail = p.current(DocSheetDetailActivity.class);
		p.expect("只读");
		assertFalse(p.shows("保存"));
		assertFalse(p.shows("科室回复"));
		assertFalse(p.find("一般").isEnabled());
		assertFalse(detail.checkEditable(true));
	}

	/** A new 护理服务 sub-sheet takes 所在病区 from its ValueExpr (the hospital's setting). */
	@Test
	public void valueExpressionFillsAnItem() {
		openSheets();
		p.tap("住院服务评价");
		p.current(DocSubSheetActivity.class);
		p.tap("护理服务");
		p.current(DocSheetDetailActivity.class);
		p.expect("所在病区");
		assertTrue(p.shows("心内科一病区"));
	}

	/** 新建 住院服务评价 → a sub-sheet saved makes the parent; 上一张 / 下一张 move between parents; 删除 drops it from my sheets. */
	@Test
	public void subSheetsAddAParentMoveAndDelete() {
		openSheets();
		p.tap("sheet_btnsheet").tap("住院服务评价");
		p.current(DocSubSheetActivity.class);
		assertFalse(p.shows("删除"));
		p.tap("护理服务").tap("很满意").tap("保存").back();
		p.current(DocSubSheetActivity.class);
		p.expect("删除");
		for (int i = 0; i < 20 && count("PJ02") < 2; i++) {
			p.settle();
		}
		assertEquals(2, count("PJ02"));
		p.tap("上一张").expect("SH1001-0003");
		p.tap("下一张");
		assertFalse(p.shows("SH1001-0003"));
		p.tap("删除").back();
		assertEquals(2, p.current(DocSheetListActivity.class).itemCount);
	}

	/** The server's answer to that item of the user's new sheet (an empty one when there is none). */
	private JSONObject serverDetail(String item) {
		JSONArray rows = server.tenant("1001").optJSONArray("SheetDetail");
		JSONObject found = new JSONObject();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			if (item.equals(r.optString("Item")) && "13800000001".equals(r.optString("OP_Update"))
					&& !r.optString("SheetID").startsWith("SH1001")) {
				found = r;
			}
		}
		return found;
	}

	/** The user's sheets of that code on the server. */
	private int count(String code) {
		JSONArray rows = server.tenant("1001").optJSONArray("SheetList");
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			if (code.equals(r.optString("SheetCode")) && "13800000001".equals(r.optString("OP_Create"))) {
				n++;
			}
		}
		return n;
	}
}
