/*
 * List adapter for vaccination dates. DataListAdapter binds each row from the from/to mapping,
 * then this adapter rewrites the Date field as yyyy-MM-dd and colours the day text red when
 * MoreThan is true, blue otherwise.
 */
package com.ralderel.pit.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class VaccinationLibDateAdapter extends DataListAdapter {

	/**
	 * 所属Activity实例
	 */
	final VaccinationLibDateActivity activity;
	
	/**
	 * 日期显示格式
	 */
	SimpleDateFormat dateFormat;

	/**
	 * 构造函数，传入所属Activity以及对应的数据和显示布局参数
	 * @param act
	 * @param context
	 * @param data
	 * @param resource
	 * @param from
	 * @param to
	 */
	public VaccinationLibDateAdapter(VaccinationLibDateActivity act, Context context, JSONArray data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		activity = act;
		// One formatter is shared by all rows, using the device's default locale.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base view is built first, so the date text and day colour set below override the
		// base binding.
		View view = super.getView(position, convertView, parent);
		JSONObject item = this.getJsonItem(position);
		// optBoolean gives false when MoreThan is absent, so such rows are coloured blue.
		boolean moreThan = item.optBoolean("MoreThan");
		// The date is parsed from the row's Date string and then reformatted; for example, a
		// parsed date is shown as 2020-03-05.
		Date date = DateUtil.parseDate(item.optString("Date"));
		TextView dateV = (TextView) view.findViewById(R.id.vaccination_date);
		TextView dayV = (TextView) view.findViewById(R.id.vaccination_day);
		dayV.setTextColor(moreThan?Color.RED: Color.BLUE);
		dateV.setText(this.dateFormat.format(date));
		return view;
	}

}
