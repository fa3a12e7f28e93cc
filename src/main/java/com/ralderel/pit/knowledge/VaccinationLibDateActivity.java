/*
 * Lists vaccination processes for a baby's birth date. The date is kept in the year, month and day
 * fields, which initData sets to today. It is shown in the non-focusable query input as yyyy-MM-dd
 * and changed through a date picker dialog, after which reloadForDate refreshes the text and
 * reruns the query. Each reload starts a BaseLoadTask, and buildParams sends the text as Birthday;
 * returned items are marked MoreThan when their date is after today.
 */
package com.ralderel.pit.knowledge;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccinationLibDateActivity extends BaseQryActivity {
	/**
	 * month is zero-based, as Calendar and DatePickerDialog use it.
	 */
	int year;
	int month;
	int day;

	// 选定日期后刷新输入框并重新查询
	static void reloadForDate(VaccinationLibDateActivity activity) {
		activity.updateDateText();
		activity.reload(activity.queryButton);
	}

	final void updateDateText() {
		StringBuffer text = new StringBuffer();
		text.append(this.year).append("-");
		// The month is shifted to one-based, and both month and day are zero-padded, so a month
		// field of 2 and day 7 print as 03 and 07.
		text.append(this.month + 1 < 10 ? "0" + (this.month + 1) : (this.month + 1))
				.append("-");
		text.append(this.day < 10 ? "0" + this.day : day);

		this.queryInput.setText(text.toString());
		this.queryInput.setSelection(text.length());
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new VaccinationLibDateSetListener(
			this);

	@Override
	protected final void bindAdapter() {
		Date nowDate = new Date();
		String nowDateStr = DateUtil.format(nowDate, "yyyy-MM-dd");
		int size = this.items.length();
		Date curDate = null;
		String curDateStr = null;
		JSONObject curItem = null;
		for (int index = 0; index < size; index++) {
			curItem = this.items.optJSONObject(index);
			curDate = DateUtil.parse(curItem.optString("Date"));
			// Both dates are yyyy-MM-dd strings, so string comparison orders them like dates.
			// MoreThan is true only when the item's day is after today, and false for today
			// itself.
			curDateStr = DateUtil.format(curDate, "yyyy-MM-dd");
			try {
				curItem.put("MoreThan", nowDateStr.compareTo(curDateStr) < 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The rebuilt adapter maps each item's Name and Age to the two row text views; the base
		// bindAdapter is not called.
		this.adapter = new VaccinationLibDateAdapter(this, this, this.items,
				ThemeResources.getLayoutId(this, "vaccination_item_date"),
				new String[] { "Name", "Age" }, new int[] {
						R.id.vaccination_name, R.id.vaccination_day });
		this.listView.setAdapter(this.adapter);
	}

	@Override
	protected final void initData() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		this.soundButton.setVisibility(View.GONE);
		this.commentText.setText("宝宝日期：");

		this.queryInput.setClickable(true);
		// Not focusable, so tapping it brings up no keyboard and the click listener takes the tap.
		this.queryInput.setFocusable(false);
		this.updateDateText();
		this.queryInput
				.setOnClickListener(new VaccinationLibDateClickListener(this));
		this.listView
				.setOnItemClickListener(new VaccinationLibDateItemClickListener(
						this));

		// Queries once at start, with today's date already in the input.
		this.reload(null);
	}

	@Override
	protected final JSONObject buildParams() {
		StringBuffer params = new StringBuffer("{");
		String method = "qryMDVaccinationProcessList";
		params.append("\"").append(method).append("\":{");
		params.append("\"Birthday\":\"").append(
				this.queryInput.getText().toString()).append("\",");
		// Unlike the symptom query, StartPos is sent here as a bare number.
		params.append("\"StartPos\":").append(this.rowCount);
		params.append("}}");
		JSONObject result = new JSONObject();
		try {
			ServerResponse response = app.getAccountManager().callPlatform(method, params.toString());
			JSONArray resultItems = null;
			// The list is read only for a present response with a non-zero result code; otherwise
			// putResult receives null, and exceptions go to putError.
			if (response != null && response.getResultCode() != 0) {
				resultItems = response.getJSONArray("VaccinationProcessList");
			}
			putResult(result, resultItems);
		} catch (Exception ex) {
			putError(result, ex);
		}
		return result;
	}

	@Override
	protected final void onItemBound(JSONObject item) {
		SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowDateStr = nowFormat.format(new Date());
		Date curDate = DateUtil.parse(item.optString("Date"));
		try {
			// Applies the same MoreThan rule as bindAdapter to a single item.
			item.put("MoreThan",
					nowDateStr.compareTo(nowFormat.format(curDate)) < 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void reload(View queryButton) {
		this.loadingText = "免疫数据加载中";
		super.reload(queryButton);
		BaseLoadTask queryTask = new BaseLoadTask(this);
		queryTask.execute();
	}

	@Override
	protected final String emptyMessage() {
		return "疫苗列表为空！";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity(savedInstanceState, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, dateSetListener, year, month, day);
	}

	/**
	 * onPrepareDialog runs each time the managed dialog is shown, so a reused dialog is reset to
	 * the stored date.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(year, month, day);
	}
}
