/*
 * Tab host for the smart diagnosis screen, with a body-model tab and a body-part list tab.
 * initTabs configures the shared back and confirm buttons, and the confirm button leads to the
 * symptoms already added. It then adds both tabs and selects the first.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.TopTabItem;

/**
 * 智能门诊--智能诊断
 */
public class SmartDiseaseActivity extends TopTabHostActivity {
	
	@Override
	protected final void initTabs() {
		super.initTabs();
		
		// The back control is relabelled only when it is a Button; its visibility is set below for
		// either type.
		if(backButton instanceof Button){
			((Button)backButton).setText("返回");

		}
		confirmButton.setText("已添");
		confirmButton.setOnClickListener(new ExistSymptomClickListener(this));
		backButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		titleView.setText("智能诊断");
		
		//添加人体模型界面
		addTab(new TopTabItem(this, "body", "人体模型", new Intent(this, SmartBodyActivity.class)));
		//部位列表界面
		addTab(new TopTabItem(this, "list", "部位列表", new Intent(this, SmartListActivity.class)));

		selectFirstTab();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
	}

}
