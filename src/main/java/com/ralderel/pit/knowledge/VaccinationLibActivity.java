/*
 * Sets up the vaccine library as a bottom tab host with a date query tab, a name query tab and a
 * static notice tab. The notice tab shows a view from an inflated layout rather than an activity.
 * Its web view is filled with the vaccination_introduce string resource, wrapped in a
 * white-background HTML page.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.view.TabView;

/**
 * 
 * 疫苗库
 * 
 */
public class VaccinationLibActivity extends BaseTabBottomActivity {
	@Override
	protected final void initTabHost() {
		super.initTabHost();

		this.titleText.setText("疫苗库");

		this.okButton.setVisibility(View.INVISIBLE);

		View introLayout = this.inflater.inflate(
				R.layout.vaccinationdetail_notices, null);

		// The notices layout must be attached before the INTRODUCE tab refers to its web view by
		// id.
		this.addContentView(introLayout);

		// 疫苗日期
		Intent dateIntent = new Intent(this, VaccinationLibDateActivity.class);
		TabHost.TabSpec dateSpec = tabHost.newTabSpec("DATE").setIndicator(
				new TabView(this, "日期查询")).setContent(dateIntent);
		tabHost.addTab(dateSpec);

		// 疫苗名称
		Intent nameIntent = new Intent(this, VaccinationLibKeyActivity.class);
		TabHost.TabSpec keySpec = tabHost.newTabSpec("NAME").setIndicator(
				new TabView(this, "名称查询")).setContent(nameIntent);
		tabHost.addTab(keySpec);

		TabHost.TabSpec introduceSpec = tabHost.newTabSpec("INTRODUCE").setIndicator(
				new TabView(this, "接种须知")).setContent(
				R.id.vaccinationdetail_introduce_web);
		tabHost.addTab(introduceSpec);

		WebView introduceWeb = (WebView) findViewById(R.id.vaccinationdetail_introduce_web);
		if (introduceWeb != null) {
			String note = getString(R.string.vaccination_introduce);
			// An empty resource string falls back to a fixed no-content message.
			if (StringUtils.isEmpty(note)) {
				note = "暂无相关内容";
			}
			note = "<Html><Body style=\"background-color:#FFF\" >" + note
					+ "</Body></Html>";
			// Loaded as UTF-8 HTML with no base URL and no history URL.
			introduceWeb.loadDataWithBaseURL(null, note, "text/html", "utf-8", null);
		}

		introduceWeb.setVerticalScrollBarEnabled(false);
		introduceWeb.setVerticalFadingEdgeEnabled(false);
	}

}
