/*
 * Opens the booking form for one schedule row and period when a period button is tapped and
 * checkLogin on the activity passes. The position tag and the period tag, both set in
 * BookListAdapter, pick the row and the period.
 */
package com.ralderel.pit.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;

import java.util.Map;

/**
 * 
 * 描述：预约时段点击监听器，跳转到预约挂号界面
 */
final class BookItemClickListener implements View.OnClickListener {
	final BookExpActivity	activity;

	BookItemClickListener(BookExpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (BookExpActivity.checkLogin(activity)) {// 判断是否开启预约
			int position = (Integer) view.getTag();
			String period = view.getTag(R.string.view_tag_code).toString();
			Map row = (Map) activity.scheduleMap.get(activity.scheduleKeys.get(position));

			Intent intent = new Intent(activity, RegisterNewActivity.class);
			Bundle args = new Bundle();
			args.putString("Period", period);
			args.putString("Name", (String) row.get("name"));
			args.putString("DeptCode", (String) row.get("dept"));
			args.putString("DoctorCode", (String) row.get("doctor"));
			// Row keys for a period are built as the period code plus "type", the same key
			// BookListAdapter reads to choose the icon.
			args.putString("RequestType", (String) row.get(period + "type"));
			// BizDate is the date typed in the query field, parsed and sent as epoch milliseconds.
			args.putLong("BizDate", DateUtil.parseDate(activity.queryInput.getText().toString()).getTime());
			args.putString("PatName", activity.patientName);
			args.putString("PatSex", activity.patientSex);
			intent.putExtras(args);
			activity.startActivity(intent);
			activity.playSlideTransition();
		}
	}
}
