/*
 * Hosts two top tabs for one doctor, a practice introduction and a visit schedule, each an
 * embedded activity started with this activity's extras. The header button opens the doctor's
 * department through DoctorDetailClickListener, which reads the deptCode and deptName kept here.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.TopTabItem;
import com.ralderel.pit.register.ScheduleActivity;

import java.util.Date;

/**
 * DoctorDetailActivity. 医生信息明细，加载医生子页面：行医介绍、就诊排班
 */
public class DoctorDetailActivity extends TopTabHostActivity {
	protected String deptCode;
	protected String deptName;
	@Override
	protected final void initTabs(){
		super.initTabs();

		this.confirmButton.setText("科室");
		this.confirmButton.setVisibility(View.VISIBLE);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		String doctorName = bundle.getString("Name");
		int tabIndex = bundle.getInt("TabIndex", 0);
		String startDate = bundle.getString("StartDate");
		this.deptCode = bundle.getString("DeptCode");
		this.deptName = bundle.getString("DeptName");
		
		// Same rule as the department screen: a 0-day offset when Regist/IncludeToday is "1",
		// otherwise a 1-day offset.
		if (StringUtils.isEmpty(startDate)) {
			boolean includeToday = "1".equals(((AppGlobal)this.getApplication()).getSettings().getValue("Regist", "IncludeToday", "0"));
			long date = DateUtil.getTimeAfterDays(includeToday ? 0 : 1);
			startDate = DateUtil.formatDate(new Date(date));
		}
		
		this.titleView.setText(doctorName);
		
		Intent tabActivity = new Intent(this, DoctorIntroduceActivity.class);
		tabActivity.putExtras(bundle);
		this.addTab(new TopTabItem(this, "introduce", "行医介绍", tabActivity));
		
		tabActivity = new Intent(this, ScheduleActivity.class);
		// Type "10" selects a doctor schedule, unlike "00" for a department.
		bundle.putString("Type", "10");
		bundle.putString("StartDate", startDate);
		tabActivity.putExtras(bundle);
		
		this.addTab(new TopTabItem(this, "schedule", "就诊排班", tabActivity));
		this.confirmButton.setOnClickListener(new DoctorDetailClickListener(this));
		this.buildTabs(tabIndex);
	}
	
	@Override
	protected final void initActivity(Bundle savedInstanceState, boolean validateSession) {
		super.initActivity(savedInstanceState, true);
	}
}
