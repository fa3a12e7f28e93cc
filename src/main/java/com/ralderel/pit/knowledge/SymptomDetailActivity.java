/*
 * Builds a two-tab symptom detail screen. It reads the symptom Name and Code from the launching
 * intent, shows the name as the title and turns the confirm button into a home button. It then
 * passes the same Name and Code to an introduction tab and a related-disease tab.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;

import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.TopTabItem;

public class SymptomDetailActivity extends TopTabHostActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity(savedInstanceState, true);
	}

	@Override
	protected final void initTabs() {
		super.initTabs();

		Intent intent = getIntent();
		String symName = intent.getStringExtra("Name");
		String symCode = intent.getStringExtra("Code");
		this.titleView.setText(symName);
		this.confirmButton.setText("首页");
		this.confirmButton
				.setOnClickListener(new SymptomDetailHospClickListener(this));

		// 症状详情一级分类－介绍
		Intent introduceIntent = new Intent(this, SymptomIntroduceActivity.class);
		introduceIntent.putExtra("Name", symName);
		introduceIntent.putExtra("Code", symCode);
		this.addTab(new TopTabItem(this, "introduce", "介绍", introduceIntent));

		// 症状详情一级分类－疾病
		Intent relativeIntent = new Intent(this, SymRLDiseaseActivity.class);
		relativeIntent.putExtra("Name", symName);
		relativeIntent.putExtra("Code", symCode);
		this.addTab(new TopTabItem(this, "rlDisease", "疾病", relativeIntent));

		// Called after both tabs are added, so the introduction tab, which is added first, is the
		// one shown.
		this.selectFirstTab();
	}
}
