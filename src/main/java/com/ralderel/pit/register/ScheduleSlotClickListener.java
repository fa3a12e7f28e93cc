/*
 * Handles a tap on a schedule cell. The tap is ignored while a request or animation runs, refused
 * with an info message when appointments are off, and otherwise needs a login. The cell's tags
 * give its data, its day offset from startDate and its loading view.
 */
package com.ralderel.pit.register;

import android.view.View;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.Date;

import org.json.JSONArray;

final class ScheduleSlotClickListener implements View.OnClickListener {
	final ScheduleActivity	activity;

	ScheduleSlotClickListener(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.requesting || activity.hasSchedule) {

		} else if (!activity.appointmentEnabled) {
			activity.handler.obtainMessage(2, 2, 0, new Exception("暂未未开放预约功能!")).sendToTarget();
		} else if (ScheduleActivity.checkLogin(activity)) {
			ScheduleCellData ci = (ScheduleCellData) v.getTag();
			int i = ((Integer) v.getTag(R.string.app_key)).intValue();
			JSONArray items = ci.getItems();
			// Only a first active status of 1 lets the tap through; any other status posts an
			// error message instead.
			if (ScheduleActivity.firstActiveStatus(items) == 1) {
				activity.loadingView = (View) v.getTag(R.string.app_key2);
				Object period = ci.getExtra("Period");
				Object date = ci.getExtra("Date");
				// The day offset picks the date: offset 2 from a Monday start date gives
				// Wednesday. Missing period or date extras become empty text.
				Date dateTime = ThemeResources.addDays(activity.startDate, i);
				activity.args.putString("Period", period == null ? "" : period.toString());
				activity.args.putString("RegisterPeriod", date == null ? "" : date.toString());
				activity.args.putString("RequestType", activity.type);
				activity.args.putLong("BizDate", dateTime.getTime());
				// Only one cell stays selected: the previous one is cleared before this one is
				// marked.
				if (activity.selectedView != null) {
					activity.selectedView.setSelected(false);
				}
				activity.selectedView = v;
				activity.selectedView.setSelected(true);
				activity.requestDeptSchedule(DateUtil.formatDate(dateTime), period == null ? "" : period.toString(), items);
			} else {
				activity.handler.obtainMessage(2, 1, 0, new Exception("该医生班次已经暂停！")).sendToTarget();
			}
		}
	}
}
