/*
 * From the hospital home opens 查病寻医, fills the symptom basket by a tap on the body model and
 * through the part list, and reads the possible diseases straight from
 * SmartDiseaseListActivity.items; removing a symptom and asking with an empty basket are checked
 * too.
 */
package com.ralderel.pit.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.launch.WithServer;
import com.ralderel.pitjz1y.R;
import com.ralderel.view.SmartBodyView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 查病寻医 from the start command: symptoms by body part into the basket, then the possible diseases. */
@RunWith(RobolectricTestRunner.class)
public class SmartDiagnosisTest extends WithServer {

	private Program diagnosis() {
		Program p = AppRun.launch(new Program(), server);
		p.expect("示范市第一医院");
		p.tap("示范市第一医院");
		p.expect("查病寻医");
		p.tap("查病寻医");
		p.current(SmartDiseaseActivity.class);
		return p;
	}

	/** The possible diseases shown, as "Name:Qty" in list order. */
	private static String diseases(Program p) {
		// Polls up to 40 times with 500 ms settles until items is set; each entry becomes
		// Name:Qty, e.g. 高血压:2, joined by spaces.
		SmartDiseaseListActivity list = p.current(SmartDiseaseListActivity.class);
		for (int i = 0; i < 40 && list.items == null; i++) {
			p.settle(500);
		}
		JSONArray items = list.items;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			sb.append(items.optJSONObject(i).optString("Name")).append(':').append(items.optJSONObject(i).optString("Qty")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void twoSymptomsOfABodyPartGiveTheDiseasesLinkedToThemAndRemovingOneChangesTheList() {
		Program p = diagnosis();
		// 人体模型: a tap on the head of the front view opens that part's symptoms
		SmartBodyView front = (SmartBodyView) p.find("smart_body_view1");
		// The point (100, 30) is given in dp and scaled by density to pixels; only ACTION_DOWN is
		// sent.
		float density = front.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		front.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100 * density, 30 * density, 0));
		p.settle();
		p.current(SympotmBodyPartListActivity.class);
		p.expect("头痛");
		p.tap("头痛");
		p.current(SmartSymptomExistActivity.class);
		assertTrue(p.shows("头痛"));

		// 添加 → 部位列表 → 头部 → 头晕
		p.tap("添加");
		p.current(SmartDiseaseActivity.class);
		p.tap("部位列表");
		p.expect("头部");
		p.tap("头部");
		p.expect("头晕");
		p.tap("头晕");
		p.current(SmartSymptomExistActivity.class);
		assertTrue(p.shows("头痛") && p.shows("头晕"));

		p.tap("可能的疾病");
		// Diseases linked to both symptoms count 2 and come first.
		assertEquals("高血压:2 偏头痛:2 感冒:1 2型糖尿病:1", diseases(p));

		// back in the basket, remove 头晕 and ask again
		p.back();
		// The quantity control sits beside the symptom's name in the same row, so it is found
		// through the name's parent.
		View name = p.find("头晕");
		((View) name.getParent()).findViewById(R.id.comm_nbo_qty).performClick();
		p.settle();
		p.tap("可能的疾病");
		// Without 头晕 each remaining disease counts 1.
		assertEquals("感冒:1 高血压:1 偏头痛:1", diseases(p));
	}

	@Test
	public void possibleDiseasesWithAnEmptyBasketWarnsAndStaysPut() {
		Program p = diagnosis();
		// With nothing added, 可能的疾病 only shows a toast and the basket screen stays current.
		p.tap("已添");
		p.current(SmartSymptomExistActivity.class);
		assertTrue(p.shows("您还没有添加任何症状"));
		p.tap("可能的疾病");
		p.current(SmartSymptomExistActivity.class);
		assertEquals("当前诊断症状列表为空，请先选择需诊断症状！", ShadowToast.getTextOfLatestToast());
	}
}
