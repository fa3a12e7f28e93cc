/*
 * Sets up the symptom library as a bottom tab host with three tabs: by name, by department and by
 * body part. Each tab opens SymptomListActivity with its own query method, result list key and
 * filter field name in the intent extras.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.view.TabView;

/**
 * 
 * 症状库
 * 
 */
public class SymptomLibActivity extends BaseTabBottomActivity {

	@Override
	protected final void initTabHost() {
		super.initTabHost();

		this.titleText.setText("症状库");

		// INVISIBLE hides the OK button but keeps its space in the header layout.
		this.okButton.setVisibility(View.INVISIBLE);

		// 症状名称
		Intent symNameIntent = new Intent(this, SymptomListActivity.class);
		symNameIntent.putExtra("method", "qryMDSymptomList");
		symNameIntent.putExtra("jsonStr", "SymptomList");
		symNameIntent.putExtra("filterName", "FilterValue");

		// The tag KEY identifies this tab within the host; the other two tabs use DEPT and
		// BODYPART.
		TabHost.TabSpec symNameSpec = tabHost.newTabSpec("KEY").setIndicator(
				new TabView(this, "名称")).setContent(symNameIntent);
		tabHost.addTab(symNameSpec);

		// 症状科室
		Intent symDeptIntent = new Intent(this, SymptomListActivity.class);
		symDeptIntent.putExtra("method", "qryMDSymptomListByDept");
		symDeptIntent.putExtra("jsonStr", "SymptomListByDept");
		symDeptIntent.putExtra("filterName", "Dept");
		TabHost.TabSpec symDeptSpec = tabHost.newTabSpec("DEPT").setIndicator(
				new TabView(this, "科室")).setContent(symDeptIntent);
		tabHost.addTab(symDeptSpec);

		// 症状部位
		Intent symBodyPartIntent = new Intent(this, SymptomListActivity.class);
		symBodyPartIntent.putExtra("method", "qryMDSymptomListByBodyPart");
		symBodyPartIntent.putExtra("jsonStr", "SymptomListByBodyPart");
		symBodyPartIntent.putExtra("filterName", "BodyPart");
		TabHost.TabSpec symBodyPartSpec = tabHost.newTabSpec("BODYPART")
				.setIndicator(new TabView(this, "部位")).setContent(
						symBodyPartIntent);
		tabHost.addTab(symBodyPartSpec);
		// The tab strip is hidden after all three tabs are added, so its indicators are never
		// shown and the first tab added stays the displayed one.
		tabHost.getTabWidget().setVisibility(View.GONE);
	}
}
