/*
 * Shows one vaccine's details. initData reads Name and Code from the intent and puts the name in
 * the header. initListeners then finds the detail views and sends one request whose body holds a
 * vaccine-detail query and a process-list query; the outcome goes to the result or error callback.
 * showDetail fills five text fields and two web views from the first returned record.
 * showProcessList appends one row per process entry to a container, and the back key closes the
 * screen with a slide transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 疫苗信息详情
 * 
 */
public class VaccinationDetailActivity extends WebBaseActivity {
	private String vaccineName;
	private String vaccineCode;

	TextView timesView;
	TextView doseView;
	TextView methodView;
	TextView partView;
	TextView diseaseView;
	WebView reactionWebView;
	WebView tabooWebView;

	LinearLayout processContainer;

	JSONObject detail;

	Handler handler = new VaccinationDetailHandler(this);

	private ErrorCallback errorListener = new VaccinationDetailErrorCallback(this);

	private ResultCallback resultListener = new VaccinationDetailResultCallback(this);

	// 显示疫苗信息的第一条记录
	static void showDetail(VaccinationDetailActivity activity, JSONArray items) {
		// A null or empty array leaves every field untouched, and records after the first are
		// ignored.
		if (items != null && items.length() > 0) {
			activity.detail = items.optJSONObject(0);
			String diseases = activity.detail.optString("Diseases");
			String bodyPart = activity.detail.optString("BodyPart");
			String method = activity.detail.optString("Method");
			String times = activity.detail.optString("Times");
			String dosage = activity.detail.optString("Dosage");
			String reaction = activity.detail.optString("Reaction");
			String taboo = activity.detail.optString("Taboo");
			// Reaction and Taboo are converted by DateUtil.toHtml and loaded into web views, while
			// the other five fields are set as plain text.
			String reactionHtml = DateUtil.toHtml(reaction);
			String tabooHtml = DateUtil.toHtml(taboo);
			activity.diseaseView.setText(diseases);
			activity.partView.setText(bodyPart);
			activity.methodView.setText(method);
			activity.timesView.setText(times);
			activity.doseView.setText(dosage);
			loadHtml(activity.reactionWebView, reactionHtml);
			loadHtml(activity.tabooWebView, tabooHtml);
		}
	}

	// 逐条添加接种过程，无数据时显示提示文字
	static void showProcessList(VaccinationDetailActivity activity, JSONArray items) {
		// Rows are only appended, never cleared, so calling this twice shows the entries twice.
		if (items != null && items.length() != 0) {
			int size = items.length();
			LayoutInflater itemInflater = LayoutInflater.from(activity);
			for (int index = 0; index < size; index++) {
				JSONObject item = items.optJSONObject(index);
				// Each entry gets its own inflated row holding ProcessName, Date and Comment, so
				// three entries add three rows in array order.
				View itemView = itemInflater.inflate(R.layout.vaccination_item_process, null);
				TextView nameView = (TextView) itemView.findViewById(R.id.vaccination_process_name);
				TextView dateView = (TextView) itemView.findViewById(R.id.vaccination_process_date);
				TextView commentView = (TextView) itemView.findViewById(R.id.vaccination_process_comment);
				String processName = item.optString("ProcessName");
				String date = item.optString("Date");
				String comment = item.optString("Comment");
				nameView.setText(processName);
				dateView.setText(date);
				commentView.setText(comment);
				activity.processContainer.addView(itemView);
			}
		} else {
			// With no entries, a single dark gray placeholder text is added instead.
			TextView emptyView = new TextView(activity);
			emptyView.setText("暂无相关内容！");
			emptyView.setTextColor(Color.DKGRAY);
			activity.processContainer.addView(emptyView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always goes through goBack, so the screen finishes with the same slide
			// animation and the key is reported as handled.
			this.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected final void setupContent() {
		View diseaseView = inflater.inflate(
				ThemeResources.getLayoutId(this, "vaccinationdetail_page"),
				null);
		this.addContentView(diseaseView);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		TextView titleView = (TextView) this.headerBar
				.getView("TXT_TITLE");
		// Long vaccine names stay on one line and are cut with an ellipsis at the end, at the
		// larger apptitlesize_l size given in pixels.
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));
		Button confirmButton = (Button) this.headerBar
				.getView("BTN_OK");
		confirmButton.setText("首页");
		confirmButton
				.setOnClickListener(new VaccinationDetailHospClickListener(this));
		this.headerBar.getView("BTN_BACK").setOnClickListener(
				new VaccinationDetailRefreshClickListener(this));
	}

	@Override
	protected final void initData() {
		super.initData();
		Intent intent = this.getIntent();
		this.vaccineName = intent.getStringExtra("Name");
		this.vaccineCode = intent.getStringExtra("Code");
		((TextView) this.headerBar.getView("TXT_TITLE"))
				.setText(vaccineName);
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		// Views are looked up here rather than in initViews, so setupContent must already have
		// added the layout, or these fields stay null.
		this.timesView = (TextView) this
				.findViewById(R.id.vaccinationdetail_txt_times);
		this.doseView = (TextView) this
				.findViewById(R.id.vaccinationdetail_txt_dose);
		this.methodView = (TextView) this
				.findViewById(R.id.vaccinationdetail_txt_method);
		this.partView = (TextView) this
				.findViewById(R.id.vaccinationdetail_txt_part);
		this.diseaseView = (TextView) this
				.findViewById(R.id.vaccinationdetail_txt_disease);
		this.reactionWebView = (WebView) this
				.findViewById(R.id.vaccinationdetail_reaction);
		this.tabooWebView = (WebView) this
				.findViewById(R.id.vaccinationdetail_taboo);
		this.processContainer = (LinearLayout) findViewById(R.id.vaccinationdetail_progress);

		Map<String, String> params = new HashMap<String, String>();
		params.put("Code", vaccineCode);

		this.showProgress("疫苗信息加载中...");

		String reqestM1 = "qryMDVaccinationGet";
		String reqestM2 = "qryMDVaccinationRListProcess";

		StringBuilder builder = new StringBuilder("{");
		builder.append("\"").append(reqestM1).append("\":{");
		// vaccineCode is set in initData, which must run before this. For Code V01 the body is
		// {"qryMDVaccinationGet":{"Code":"V01"},"qryMDVaccinationRListProcess":{"Code":"V01"}}.
		builder.append("\"Code\":\"").append(vaccineCode);
		builder.append("\"},");
		builder.append("\"").append(reqestM2).append("\":{");
		builder.append("\"Code\":\"").append(vaccineCode);
		builder.append("\"}}");

		String jsonParams = builder.toString();
		// The body carries both queries, while the method argument names only the first.
		requester.request(20, reqestM1, jsonParams,
				resultListener, errorListener, false);
	}

	@Override
	public final void goBack() {
		// Plays the slide-left-in and slide-right-out pair, the reverse of the right-in and
		// left-out pair used when list items open detail screens.
		this.finish();
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
}
