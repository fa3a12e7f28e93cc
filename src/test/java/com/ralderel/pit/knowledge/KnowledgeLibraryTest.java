/*
 * Robolectric UI tests drive the app through the shared Program helper against the server that
 * WithServer provides. Each test launches the app, opens the hospital, enters the knowledge
 * section and taps one library tile. library performs that navigation, and search types a keyword
 * and submits the query. Detail content arrives asynchronously, so web polls a WebView's last
 * loaded HTML. Most tests search, open a result and check the activity class and the detail web
 * views; the last drives the heart-rate screen by firing surface callbacks by hand.
 */
package com.ralderel.pit.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** 医疗百科 from the start command: each library finds by keyword and shows the entry; the heart-rate screen. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeLibraryTest extends WithServer {

	/** The HTML last loaded into the web view with that id name ("" when none), waiting for it to contain text. */
	private static String web(Program p, String id, String text) {
		// Starting empty means a web view with nothing loaded keeps the loop going, and the method
		// returns "" if the text never appears.
		String html = "";
		// There are at most 40 polls with a settle(500) between them; callers assert on the
		// returned HTML, so a timeout shows up as a failed contains check.
		for (int i = 0; i < 40 && !html.contains(text); i++) {
			ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) p.find(id)).getLastLoadDataWithBaseURL();
			// The shadow has no load record until loadDataWithBaseURL has been called, so null
			// counts as an empty page.
			html = data == null ? "" : data.data;
			if (!html.contains(text)) {
				// It settles only while the text is missing, so a hit on the first poll returns
				// without waiting.
				p.settle(500);
			}
		}
		return html;
	}

	/** Launcher → 示范市第一医院 → home → 医疗百科 → the library's tile. */
	private Program library(String tile) {
		// Each call launches a fresh program against the test's server, so every test starts at
		// the launcher.
		Program p = AppRun.launch(new Program(), server);
		p.expect("示范市第一医院");
		p.tap("示范市第一医院");
		p.expect("医疗百科");
		p.tap("医疗百科");
		// Checking the menu activity before the tile tap makes a broken navigation fail here
		// rather than on the tap.
		p.current(LibMainActivity.class);
		return p.tap(tile);
	}

	private static void search(Program p, String keyword, String found) {
		// The keyword goes into the query field and the query button submits it; expect then
		// checks that a row with the found text is on screen.
		p.type("datalist_txt_qryval", keyword).tap("datalist_btn_qry");
		p.expect(found);
	}

	@Test
	public void firstAidFindsByKeywordAndShowsJudgementActionAndClass() {
		Program p = library("急救库");
		search(p, "烫", "烫伤");
		// The keyword must filter the list, so an entry that does not match it has to be absent.
		assertFalse(p.shows("鼻出血"));
		p.tap("烫伤");
		p.current(FirstAidDetailActivity.class);
		assertTrue(web(p, "firstdetail_web_judgement", "起水疱").contains("起水疱"));
		assertTrue(web(p, "firstdetail_web_action", "流动冷水").contains("流动冷水"));
		assertTrue(p.screenText(), p.shows("烫伤（意外伤害）"));
	}

	@Test
	public void vaccinationsByBirthdayListDueDatesAndByNameOpenTheDetail() {
		Program p = library("免疫库");
		p.current(VaccinationLibActivity.class);
		p.tap("datalist_txt_qryval");
		// In this library the query field opens a date picker. It is set to 15 January 2024 (month
		// index 0) and confirmed.
		DatePickerDialog picker = (DatePickerDialog) p.dialog();
		picker.updateDate(2024, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the first doses, by date: 乙肝疫苗 at birth, 1 month, 脊灰疫苗 at 2..4 months
		p.expect("2024-05-15");
		// From a 2024-01-15 birthday, one month later gives 2024-02-15 and two months gives
		// 2024-03-15.
		assertTrue(p.shows("2024-02-15"));
		assertTrue(p.shows("2024-03-15"));

		// Switches to lookup by name, where the query field takes text again.
		p.tap("名称查询");
		search(p, "乙肝", "乙肝疫苗");
		assertFalse(p.shows("卡介苗"));
		p.tap("乙肝疫苗");
		p.current(VaccinationDetailActivity.class);
		p.expect("乙型病毒性肝炎");
		assertTrue(p.shows("第3剂"));
		assertTrue(web(p, "vaccinationdetail_taboo", "过敏").contains("过敏"));
	}

	@Test
	public void diseaseFoundByKeywordShowsItsIntroductionAndARelatedSymptomOpensThatSymptom() {
		Program p = library("疾病库");
		search(p, "血压", "高血压");
		p.tap("高血压");
		p.current(DiseaseDetailActivity.class);
		assertTrue(web(p, "diseasedetail_web_introduce", "收缩压").contains("收缩压"));

		p.tap("症状");
		p.expect("头晕");
		p.tap("头晕");
		p.current(SymptomDetailActivity.class);
		assertTrue(web(p, "symptomdetail_web_introduce", "头部昏沉").contains("头部昏沉"));

		// a related drug opens that drug (the row, not the one after it)
		p.back();
		p.tap("药品");
		p.expect("硝苯地平缓释片");
		p.tap("硝苯地平缓释片");
		p.current(DrugDetailActivity.class);
		assertTrue(web(p, "drugdetail_web_desc", "钙通道").contains("钙通道"));
	}

	@Test
	public void symptomFoundByKeywordShowsItsTextAndDownloadedImage() {
		Program p = library("症状库");
		search(p, "发", "发热");
		p.tap("发热");
		p.current(SymptomDetailActivity.class);
		String html = web(p, "symptomdetail_web_introduce", "ZZ01.png");
		assertTrue(html, html.contains("体温超过") && html.contains("file://"));
	}

	@Test
	public void drugFoundByKeywordShowsItsDescription() {
		Program p = library("药品库");
		search(p, "布洛芬", "布洛芬缓释胶囊");
		assertFalse(p.shows("二甲双胍片"));
		p.tap("布洛芬缓释胶囊");
		p.current(DrugDetailActivity.class);
		assertTrue(web(p, "drugdetail_web_desc", "解热镇痛").contains("解热镇痛"));
	}

	@Test
	public void examinationFoundByKeywordShowsIntroductionAndSignificance() {
		Program p = library("检查库");
		search(p, "血糖", "空腹血糖");
		assertFalse(p.shows("血常规"));
		p.tap("空腹血糖");
		p.current(ExamDetailActivity.class);
		assertTrue(web(p, "examdetail_web_introduce", "空腹8小时").contains("空腹8小时"));
		assertTrue(web(p, "examdetail_web_signicance", "7.0").contains("7.0"));
	}

	@Test
	public void heartRatePowerButtonStartsMeasuring() {
		Program p = library("心率测试");
		// current returns the activity instance, which gives access to its screen view and power
		// button fields.
		HeartRateActivity a = p.current(HeartRateActivity.class);
		// the device creates the camera preview surface
		SurfaceView sensor = a.mScreenView.getSensor();
		// The surface is only reported as created when these callbacks run, so each registered
		// callback is called by hand before the power button is tapped.
		for (SurfaceHolder.Callback cb : shadowOf(sensor).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sensor.getHolder());
		}
		p.tap("打开");
		assertTrue(a.mScreenView.isMeasuring());
		// While measuring, the power button's label flips to 关闭, and the test taps that same label
		// below to stop.
		assertEquals("关闭", a.power_btn.getText().toString());
		p.tap("开灯");
		assertTrue(a.mScreenView.isFlashOn());
		// Stopping the measurement also turns the flash off, so both are checked false afterwards.
		p.tap("关闭");
		assertFalse(a.mScreenView.isMeasuring());
		assertFalse(a.mScreenView.isFlashOn());
	}
}
