/*
 * Shows the bookable schedule for one date, grouped per department and doctor, with a date box and
 * a doctor-or-department search box. initData reads the Type extra and picks the start date, and
 * initListeners builds the footer note and fires the first reload. reload clears the grouped data
 * and starts a BaseLoadTask; buildParams sends the query and wraps the reply, and appendData folds
 * the returned rows into scheduleMap. showResult then switches between the list and a message
 * panel.
 */
package com.ralderel.pit.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约排班列表
 */
public class BookExpActivity extends BaseQryActivity {

	/**
	 * Scratch calendar: initData sets it to the start date, and isDateOutOfRange overwrites it
	 * with each candidate date.
	 */
	Calendar calendar;
	/**
	 * Keeps keys in the order they are first seen, so list order follows server row order; every
	 * reload clears it.
	 */
	List scheduleKeys;// 排班的键值
	/**
	 * Maps deptCode+doctorCode+doctorName to a map holding name, dept, doctor, deptName, expert
	 * and one "<Period>type" entry per period received.
	 */
	Map scheduleMap;// 排班的详细列表
	/** 是否按科室查询 */
	private boolean isDeptMode = false;

	/**
	 * Only deptInput is shown; it holds a doctor keyword, or a department keyword in department
	 * mode, and doctorInput stays hidden.
	 */
	private TextView deptInput, doctorInput;// 科室输入框，医生输入框

	
	/**
	 * Selected date parts; the month is zero-based as in Calendar, and the day starts at 1.
	 */
	int selectedYear;

	
	int selectedMonth;

	
	int selectedDay;

	/**
	 * Date select callback listener.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BookExpDateSetListener(this);
	

	static final String[] periods = { "AM", "PM", "Night" };

	/**
	 * Comes from the launching intent; a leading "0" switches the search box and query to
	 * department mode.
	 */
	private String type;// 排班类型

	/**
	 * Set in initData; when true, bindAdapter hides the department-name column of the list header.
	 */
	boolean isDeptType;// 是否为科室查询，科室传递过来的时候加入科室的条件判定

	/**
	 * Filled by loadPatientInfo from the first stored account row; both stay null when there is
	 * none.
	 */
	String patientName, patientSex;// 病人的名字，性别

	/**
	 * 按当前选择的日期刷新日期框并重新查询排班
	 */
	static void applySelectedDate(BookExpActivity activity) {
		// The date text must be written first, because buildParams reads BizDate back from
		// queryInput.
		activity.updateDateText();
		activity.reload(activity.queryButton);
	}

	/**
	 * 判断所选日期是否超出可预约范围
	 */
	static boolean isDateOutOfRange(BookExpActivity activity, int year,
			int month, int day) {
		// Mutates the shared calendar. set(year, month, day) keeps the time of day the calendar
		// already holds, so picking today normally passes the check against today's midnight. A
		// date is rejected when it is before that midnight or after DateUtil.daysLater(7).
		activity.calendar.set(year, month, day);
		boolean beforeToday = activity.calendar.getTime().compareTo(
				DateUtil.truncateToDay(DateUtil.now())) < 0;
		Date lastDate = new Date(DateUtil.daysLater(7).longValue());
		boolean afterLastDate = activity.calendar.getTime().compareTo(lastDate) > 0;
		return beforeToday || afterLastDate;
	}

	/**
	 * 未登录时提示并跳转到登录页
	 */
	static boolean checkLogin(BookExpActivity activity) {
		// Returns false and opens the login screen with request code 1 when the user is not logged
		// in; onActivityResult reloads patient info when that screen returns OK.
		boolean loggedIn = true;
		if (!activity.app.isLoggedIn()) {
			ToastUtil.showMessage(activity, "请先登录！");
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("From", "BOOK");
			activity.startActivityForResult(intent, 1);
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * Both ends are formatted as MM-dd, from today to DateUtil.daysLater(7), the same upper bound
	 * isDateOutOfRange uses.
	 */
	static String getBookRangeText() {
		return "预约范围：[" + DateUtil.format(new Date(), "MM-dd") + "~"
				+ DateUtil.format(new Date(DateUtil.daysLater(7).longValue()), "MM-dd")
				+ "]";
	}

	final void updateDateText() {
		// Builds yyyy-MM-dd with zero padding; because selectedMonth is zero-based, year Y with
		// month 0 and day 5 gives "Y-01-05". The cursor is then placed at the end of the text.
		StringBuffer doctorQryBuffer = new StringBuffer();

		doctorQryBuffer
				.append(selectedYear)
				.append("-")
				.append(
						(selectedMonth + 1 < 10) ? "0" + (selectedMonth + 1)
								: selectedMonth + 1)
				.append("-").append(
						(selectedDay < 10) ? "0" + selectedDay : selectedDay);

		queryInput.setText(doctorQryBuffer.toString());
		queryInput.setSelection(doctorQryBuffer.length());
	}

	View.OnClickListener filterClickListener = new BookItemClickListener(this);// 选择医生、科室的事件监听器

	private void loadPatientInfo() {
		// Takes sex and name from the first row only; the cursor is closed whether or not it had
		// rows.
		Cursor cursor = settings.getPatAccounts(accountManager.getToken());
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				patientSex = cursor.getString(cursor.getColumnIndex("Sex"));
				patientName = cursor.getString(cursor
						.getColumnIndex("Name"));
			}
			cursor.close();
		}
	}

	@Override
	protected final void bindAdapter() {
		// appendData calls this only when the map was empty before a batch, so each fresh load
		// builds the adapter once and rebuilds the header row from scratch.
		adapter = new BookListAdapter(this);
		View headView = inflater.inflate(
				com.ralderel.pitjz1y.R.layout.schedulelist_book_item_head,
				null);
		header.setVisibility(View.VISIBLE);
		header.removeAllViews();
		View deptView = headView
				.findViewById(com.ralderel.pitjz1y.R.id.schedulelist_book_header_deptname);
		// Department-type lists hide the department-name column.
		deptView.setVisibility(this.isDeptType ? View.GONE : View.VISIBLE);
		header.addView(headView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(adapter);
	}

	@Override
	protected final void addContentView(View convertView) {
		super.addContentView(convertView);

		// Replaces whatever the base layout put in the filter panel with the booking filter
		// layout.
		filterPanel = (LinearLayout) super
				.findViewById(com.ralderel.pitjz1y.R.id.datalist_pnl_filter);
		filterPanel.removeAllViews();

		LayoutInflater.from(this).inflate(
				com.ralderel.pitjz1y.R.layout.bookexp_header_filter,
				filterPanel);

		deptInput = (TextView) super
				.findViewById(com.ralderel.pitjz1y.R.id.datalist_et_dept);
		doctorInput = (TextView) super
				.findViewById(com.ralderel.pitjz1y.R.id.datalist_et_doctor);
		doctorInput.setVisibility(View.GONE);

		// The hint and isDeptMode depend on whether type starts with "0"; this decides whether
		// buildParams sends the keyword as DepKey or DocKey. A null type leaves doctor mode.
		deptInput.setHint("医生");
		if (this.type != null && this.type.startsWith("0")) {
			deptInput.setHint("科室");
			this.isDeptMode = true;
		}
	}

	@Override
	protected final void reload(View view) {
		super.reload(view);
		// Clearing before the task starts means appendData sees oldSize 0 for the first batch and
		// rebinds the adapter.
		scheduleMap.clear();
		scheduleKeys.clear();
		loadText.setVisibility(View.VISIBLE);
		BaseLoadTask task = new BaseLoadTask(this);
		task.execute();
	}

	@Override
	protected final void appendData(JSONObject rs) {
		// A null response counts as code 0, so nothing is merged and showResult shows the
		// empty-list message.
		int rsCode = rs == null ? 0 : rs.optInt("rsCode");

		JSONArray array = rs == null ? null : rs.optJSONArray("rsDatas");
		if (200 == rsCode) {
			int oldSize = scheduleMap.size();
			int newSize = ((array != null) ? array.length() : 0);
			// rowCount grows by raw rows, not distinct groups, and buildParams sends it as
			// StartPos.
			rowCount += newSize;

			for (int i = 0; i < newSize; i++) {
				JSONObject item = array.optJSONObject(i);
				String period = item.optString("Period");
				String doctorName = item.optString("Name");
				String regType = item.optString("Type");
				String deptCode = item.optString("Dept");
				String doctorCode = item.optString("Doctor");
				String deptName = item.optString("DeptName");
				String expertName = item.optString("Expert");

				// Grouping key: rows with the same dept code, doctor code and name but Period AM
				// and PM give one entry holding both "AMtype" and "PMtype". A later row with the
				// same key and period overwrites the earlier type.
				String key = deptCode + doctorCode + doctorName;

				if (scheduleMap.containsKey(key)) {
					Map itemMap = (Map) scheduleMap.get(key);
					itemMap.put(period + "type", regType);
				} else {
					Map itemMap = new HashMap();
					scheduleKeys.add(key);
					itemMap.put(period + "type", regType);
					itemMap.put("name", doctorName);
					itemMap.put("dept", deptCode);
					itemMap.put("doctor", doctorCode);
					itemMap.put("deptName", deptName);
					itemMap.put("expert", expertName);
					scheduleMap.put(key, itemMap);
				}
			}
			if (oldSize == 0) { // 首次，开始装载适配器
				bindAdapter();
			}
		}
		// Runs on failure too, so the loading state always ends.
		showResult(rs);
	}

	@Override
	protected final void initData() {
		type = getIntent().getStringExtra("Type");
		// Expects the Type extra to be present, since startsWith is called on it directly.
		isDeptType = type.startsWith("0");
		calendar = Calendar.getInstance();
		// Unless the Regist/IncludeToday setting is "1", the default date is tomorrow.
		if (!"1".equals(settings.getConfig(
				"Regist", "IncludeToday", "0"))) {
			calendar.add(Calendar.DATE, 1);
		}
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		scheduleKeys = new ArrayList();
		scheduleMap = new HashMap();
		loadingText = "排班数据加载中";

		loadPatientInfo();

	}

	@Override
	protected final void showResult(JSONObject rs) {
		// The list and header appear only when the code is 200 and at least one group exists.
		// Otherwise the load panel shows rsMsg, or the default empty-list text when rsMsg is empty
		// or there is no response.
		boolean show = false;
		super.stopLoading();
		String strMsg = "排班列表为空！";
		if (rs != null) {
			int rsCode = rs.optInt("rsCode");
			strMsg = rs.optString("rsMsg");

			show = (200 == rsCode) && (scheduleMap != null)
					&& (scheduleMap.size() > 0);
			if (StringUtils.isEmpty(strMsg))
				strMsg = "排班列表为空！";
		}
		loadText.setText(strMsg);
		loadProgress.setVisibility(View.INVISIBLE);
		loadPanel.setVisibility(show ? View.GONE : View.VISIBLE);
		loadText.setVisibility(show ? View.GONE : View.VISIBLE);
		listView.setVisibility(show ? View.VISIBLE : View.GONE);
		header.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			// The adapter exists here because show needs a non-empty map, and the batch that first
			// filled the map went through bindAdapter.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		footerLayout.setVisibility(View.VISIBLE);
		// In the footer note, images replace placeholder characters: index 0 (the "T") gets the
		// tip icon, and indexes 4 and 6 (the "Z" and "P") get the two registration-type icons,
		// each span covering one character.
		TextView note = new TextView(this);
		note.setPadding(5, 5, 5, 5);
		Spannable noteSpannable = new SpannableStringBuilder(
				"T请点击Z,P等标志进行预约！");
		Drawable drawableNote = getResources().getDrawable(
				ThemeResources.getDrawableId(this, "pic_tip"));
		drawableNote.setBounds(0, 0, 25, 30);
		ImageSpan span = new ImageSpan(drawableNote, ImageSpan.ALIGN_BOTTOM);
		noteSpannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		Drawable zj = getResources().getDrawable(
				com.ralderel.pitjz1y.R.drawable.pic_regist_zj);
		zj.setBounds(0, 0, 25, 25);
		ImageSpan spanZJ = new ImageSpan(zj, ImageSpan.ALIGN_BOTTOM);
		noteSpannable.setSpan(spanZJ, 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		Drawable pt = getResources().getDrawable(
				com.ralderel.pitjz1y.R.drawable.pic_regist_pt);
		pt.setBounds(0, 0, 25, 25);
		ImageSpan spanPT = new ImageSpan(pt, ImageSpan.ALIGN_BOTTOM);
		noteSpannable.setSpan(spanPT, 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		note.setText(noteSpannable);
		footerLayout.addView(note);

		soundButton.setVisibility(View.GONE);
		commentText.setText("挂号日期：");
		// The date box is clickable but not focusable, so taps reach the click listener instead of
		// starting text input.
		queryInput.setClickable(true);
		queryInput.setFocusable(false);

		listView.setDivider(null);
		listView
				.setDividerHeight(ThemeResources.dipToPixels(this, 5.0f));
		// The date text must be set before the first reload, because buildParams reads it.
		updateDateText();

		queryInput.setOnClickListener(new BookExpClickListener(this));		
	
		reload(null);
	}

	@Override
	protected final JSONObject buildParams() {
		// Builds the request by hand. BizDate is the date box text. The keyword goes into DepKey
		// in department mode and into DocKey otherwise, with the other left empty. StartPos
		// carries rowCount, and Type carries the intent's type. The keywords pass through
		// JSONObject.quote, so quotes typed by the user are escaped.
		StringBuilder query = new StringBuilder("{");
		query.append("\"qryScheduleListByDate\":{");
		query.append("\"BizDate\":\"").append(
				queryInput.getText().toString())
				.append("\",");
		query.append("\"DepKey\":").append(
				JSONObject.quote(isDeptMode ? deptInput.getText().toString() : "")).append(
				",");
		query.append("\"DocKey\":").append(
				JSONObject.quote(isDeptMode ? "" : deptInput.getText().toString())).append(
				",");
		query.append("\"StartPos\":\"").append(rowCount).append("\",");
		query.append("\"Type\":\"").append(type).append("\"");
		query.append("}}");

		JSONObject params = new JSONObject();
		try {
			ServerResponse resp = app.getAccountManager().callTenant(
					"BookSvr", query.toString());// 向服务器发送查询条件，得到排班列表
			// A null response or code 0 gives a null array, which is still passed to putResult; an
			// exception is recorded with putError instead of being thrown.
			JSONArray array = ((resp != null) && (resp.getCode() != 0)) ? resp
					.getArray("GetScheduleDate") : null;
			putResult(params, array);
		} catch (Exception e) {
			putError(params, e);
		}
		return params;
	}

	protected final void playSlideTransition() {
		// Applies the slide animation to whatever activity the app reports as current; nothing
		// happens when there is none.
		Activity activity = app.getCurrentActivity();
		if (activity != null) {
			activity.overridePendingTransition(
					com.ralderel.pitjz1y.R.anim.slide_right_in,
					com.ralderel.pitjz1y.R.anim.slide_left_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the login screen opened by checkLogin, and -1 is Activity.RESULT_OK.
		if ((requestCode == 1) && (resultCode == -1))

		{
			loadPatientInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
	}
	
	// dialog的创建，布局的绘制
		@Override
		protected Dialog onCreateDialog(int id) {
			// Every dialog id gets the same date picker, built from the current selection; Android
			// reuses managed dialogs, so onPrepareDialog resyncs the date on later shows.
			DatePickerDialog dialog = null;
			dialog = new BookExpDatePickerDialog(this, this, dateSetListener,
					selectedYear, selectedMonth, selectedDay);

			dialog.setIcon(ThemeResources.getIcon(this));
			return dialog;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is reported as unhandled and super is skipped; other keys go to super.
			if (keyCode == event.KEYCODE_BACK)
				return false;
			else
				return super.onKeyDown(keyCode, event);
		}

		// 对话框显示前同步当前选择的日期
		@Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			((DatePickerDialog) dialog).updateDate(selectedYear,
						selectedMonth, selectedDay);
		}
}
