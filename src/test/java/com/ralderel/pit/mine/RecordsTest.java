package com.ralderel.pit.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;
import com.ralderel.pit.TechDetailActivity;
import com.ralderel.pitjz1y.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My medical records: visits, a visit's charges, a lab report, the lab value chart. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends WithServer {

	/** Settles until the text shows, at most a minute (server replies come on other threads). */
	private static Program waitFor(Program p, String text) {
		for (long end = System.currentTimeMillis() + 60000; !p.shows(text) && System.currentTimeMillis() < end;) {
			p.settle(1000);
		}
		assertTrue(text + " not shown:\n" + p.screenText(), p.shows(text));
		return p;
	}

	/** Starts the program, picks 示范市第一医院 and logs in through 我的就医: the visits tab. */
	private Program visitsOf(String user, String password) {
		Program p = AppRun.launch(new Program(), server);
		waitFor(p, "示范市第一医院").tap("示范市第一医院");
		waitFor(p, "我的就医").tap("我的就医");
		p.type("login_txtUserId", user).type("login_txtPwd", password).tap("login_btnLogin");
		return waitFor(p, "就诊");
	}

	/** 张三 (13800000001) has verified MJ, ZY and TJ identities at 示范市第一医院. */
	private Program visitsOfZhangSan() {
		return waitFor(visitsOf("13800000001", "123456"), "987.80");
	}

	@Test
	public void boundPatientSeesTheVisitsTheHospitalHolds() {
		Program p = visitsOfZhangSan();
		for (String amount : new String[] { "186.50", "57.50", "987.80", "480.00" }) {
			assertTrue(amount + "\n" + p.screenText(), p.shows(amount));
		}
		assertTrue(p.shows("住院") && p.shows("体检") && p.shows("门诊"));
		assertFalse(p.shows("45.00")); // another patient's visit
	}

	@Test
	public void aCheckUpShowsItsConclusion() {
		Program p = visitsOfZhangSan().tap("480.00");
		p.current(PersonDetailActivity.class);
		waitFor(p, "血压偏高，建议心血管内科随诊");
	}

	@Test
	public void patientWithoutBindingSeesNoVisits() {
		Program p = visitsOf("13800000002", "abc123");
		waitFor(p, "没有费用信息！");
		assertFalse(p.shows("45.00")); // the hospital holds a visit of this person, not verified

	}

	@Test
	public void inpatientChargesDrillDownToAnItemsCharges() {
		Program p = visitsOfZhangSan().tap("987.80");
		p.current(PersonDetailActivity.class);
		waitFor(p, "费用").tap("费用");
		waitFor(p, "药费").tap("药费");
		p.current(DataListActivity.class);
		waitFor(p, "注射用头孢呋辛钠");
		assertTrue(p.shows("456.00") && p.shows("阿莫西林胶囊"));
		p.tap("注射用头孢呋辛钠");
		waitFor(p, "228.00");
		assertEquals("ChargeDetail", p.current(DataListActivity.class).listType);
		assertFalse(p.shows("阿莫西林胶囊"));
	}

	@Test
	public void anInpatientExaminationChargeOpensTheExaminationsDescription() {
		Program p = visitsOfZhangSan().tap("987.80");
		waitFor(p, "费用").tap("费用");
		waitFor(p, "检查费").tap("检查费");
		waitFor(p, "胸部CT").tap("胸部CT");
		waitFor(p, "260.00").tap("260.00");
		p.current(TechDetailActivity.class);
		WebView describe = (WebView) p.current().findViewById(R.id.deptdetail_web_introduce);
		for (int i = 0; i < 20 && shadowOf(describe).getLastLoadDataWithBaseURL() == null; i++) {
			p.settle(500);
		}
		assertTrue(shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("去除金属物品"));
	}

	@Test
	public void theDayFeeDateOpensItsPicker() {
		Program p = visitsOfZhangSan().tap("987.80");
		waitFor(p, "一日清").tap("一日清");
		p.tap("datalist_txt_selDate");
		p.expect("请选择日期");
		p.tap("确定");
		assertNull(p.dialog());
	}

	/** The newest lab report (血常规 of the last outpatient visit) from 全部报告. */
	private Program newestLabReport() {
		Program p = visitsOfZhangSan().tap("57.50");
		waitFor(p, "报告").tap("报告");
		waitFor(p, "全部报告").tap("全部报告");
		waitFor(p, "胸部X线").tap("血常规");
		return waitFor(p, "白细胞计数");
	}

	@Test
	public void labReportShowsItsResults() {
		Program p = newestLabReport();
		p.current(ReportDetailActivity.class);
		assertTrue(p.screenText(), p.shows("6.8") && p.shows("140") && p.shows("205") && p.shows("3.5-9.5"));
	}

	@Test
	public void chartHasOnePointPerStoredValueOfTheItem() {
		Program p = newestLabReport().tap("白细胞计数");
		PatExamineChartActivity chart = p.current(PatExamineChartActivity.class);
		for (int i = 0; i < 10 && chart.renderer == null; i++) {
			p.settle();
		}
		// 张三's white cell counts: check-up, two outpatient visits, one inpatient stay.
		assertEquals(4, chart.results.length());
		assertEquals(4, chart.renderer.getXTextLabels().size());
		assertTrue(p.screenText(), chart.memoText.getText().toString().endsWith("6.8"));
	}
}
