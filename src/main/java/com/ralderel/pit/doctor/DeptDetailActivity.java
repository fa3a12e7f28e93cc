/*
 * Hosts two top tabs for one department, an introduction and a visit schedule, each an embedded
 * activity started from an intent built out of this activity's own extras. initTabs reads the
 * department and start date, fills the title and tabs, and wires the header button to the doctor
 * list. onViewTouch keeps touches from the base handling while the schedule tab is still loading.
 */
package com.ralderel.pit.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.TopTabItem;
import com.ralderel.pit.register.ScheduleActivity;

import java.util.Date;

/**
 * DeptDetailActivity. 科室明细。
 * 加载科室子页面：科室介绍、就诊排班
 */
public class DeptDetailActivity extends TopTabHostActivity {
	String deptName;
	String deptCode;
	
	@Override
	protected final void initTabs(){
		super.initTabs();
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// TabIndex picks the tab shown first; when it is absent it defaults to 0, the introduction
		// tab.
		int tabIndex = bundle.getInt("TabIndex", 0);
		deptName = bundle.getString("Name");
		deptCode = bundle.getString("DeptCode");
		
		String startDate = bundle.getString("StartDate");
		// With no StartDate supplied, the schedule starts at a 0-day offset when setting
		// Regist/IncludeToday is "1", otherwise at a 1-day offset; the default "0" gives the next
		// day.
		if (StringUtils.isEmpty(startDate)) {
			boolean includeToday = "1".equals(((AppGlobal)this.getApplication()).getSettings().getValue("Regist", "IncludeToday", "0"));
			long date = DateUtil.getTimeAfterDays(includeToday ? 0 : 1);
			startDate = DateUtil.formatDate(new Date(date));
		}
		
		titleView.setText(deptName);
		
		Intent tabActivity = new Intent(this, DeptIntroduceActivity.class);
		// Intent.putExtras copies the bundle at this point, so the introduction tab does not get
		// the Type and StartDate entries added below.
		tabActivity.putExtras(bundle);
		addTab(new TopTabItem(this, "introduce", "科室介绍", tabActivity));
		
		tabActivity = new Intent(this, ScheduleActivity.class);
		// Type "00" marks a department schedule; the doctor screen passes "10" instead.
		bundle.putString("Type", "00");
		bundle.putString("StartDate", startDate);
		tabActivity.putExtras(bundle);
		
		// Copies the schedule extras, including the computed StartDate, back into this activity's
		// own intent.
		intent.putExtras(tabActivity);
		addTab(new TopTabItem(this, "schedule", "就诊排班", tabActivity));
		
	    confirmButton.setOnClickListener(new DeptDetailClickListener(this));
		confirmButton.setText("医生");
		confirmButton.setVisibility(View.VISIBLE);
		buildTabs(tabIndex);

	}
	
	@Override
	protected final boolean onViewTouch(View v, MotionEvent event){
		boolean result = false;
		
		Activity currentActivity = activityManager.getCurrentActivity();
		if (currentActivity != null) {
			// Returning true reports the touch as handled while the schedule tab is loading, so it
			// never reaches the base handler.
			if (currentActivity instanceof ScheduleActivity && ((ScheduleActivity) currentActivity).isLoading()) {
				result = true;
			}
			else {
				result = super.onViewTouch(v, event);
			}
		}
		else {
			result = super.onViewTouch(v, event);
		}
		
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
	}
}
