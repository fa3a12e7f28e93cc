/*
 * Shows the result rows of one report, picked by the RepNo and Category extras, in a single list
 * that cannot be refreshed. Rows come from the local settings store: buildParams turns the cached
 * exam results into a JSON array and hands them over through putResult. For category "LIS" the
 * list uses a status adapter with a header row and clickable items; any other category gets a
 * plain two-column name/result list. initListeners reads the extras, binds the adapter, then calls
 * reload, which starts a new BaseLoadTask.
 */
package com.ralderel.pit.mine;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDetailActivity extends BaseQryActivity {
	

	/**
	 * All five fields are filled by initData from intent extras; buildParams reads only repNo and
	 * category.
	 */
	String reportId;
	String repNo;
	String patId;
	String category;
	String title;
	
	@Override
	protected final void bindAdapter() {
		if ("LIS".equals(this.category)) {
			this.adapter = new ReportDetailStatusAdapter(this, this, ThemeResources.getLayoutId(this, "report_detail_lis"), this.items,
				new String[] {"Name", "Result", "Unit", "ReferData",""},
				new int[] {R.id.report_detail_name, R.id.report_detail_value, R.id.report_detail_unit, R.id.report_detail_referdata, R.id.report_detail_status} );
			Resources res = this.getResources();
			this.header.setVisibility(View.VISIBLE);
			// Old header views are removed first, so binding again does not stack a second header
			// row.
			this.header.removeAllViews();
			View view = this.inflater.inflate(R.layout.report_detail_lis_header, null);
			view.setBackgroundColor(res.getColor(R.color.titlelist));
			this.header.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			this.adapter = new DataListAdapter(this, R.layout.report_detail_ris, this.items,
				new String[] {"Name", "Result" },
				new int[] {R.id.report_detail_ris_name, R.id.report_detail_ris_value } );
			// Non-LIS reports show no header row.
			this.header.setVisibility(View.GONE);
		}

		this.listView.setAdapter(this.adapter);
	}
	
	@Override
	protected final void onDataLoaded(JSONObject data) {
		super.onDataLoaded(data);
		// Pulling is switched off after each load, so the list cannot be refreshed by a pull.
		this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	protected final void reload(View view) {
		// Set before super.reload, so the base class sees this text.
		this.loadingText = "明细加载中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}
	
	@Override
	protected final void initData() {
		Bundle extras = this.getIntent().getExtras();
		this.title = extras.getString("Title");
		this.reportId = extras.getString("ID");
		this.repNo = extras.getString("RepNo");
		this.patId = extras.getString("PatID");
		this.category = extras.getString("Category");
	}
	
	@Override
	protected final void initListeners() {
		
		super.initListeners();		
		// The extras must be read before the title is set and before bindAdapter checks the
		// category.
		this.initData();
		this.titleView.setText(this.title);
		this.okButton.setText("首页");
		this.spiderImage1.setVisibility(View.GONE);
		this.filterPanel.setVisibility(View.GONE);
		this.okButton.setOnClickListener(new ReportDetailHomeClickListener(this));
		
		if ("LIS".equals(this.category)) {
			// Only LIS rows react to taps.
			this.listView.setOnItemClickListener(new ReportDetailItemClickListener(this));
		}
		
		this.bindAdapter();	
		this.reload((View) null);		
	}
	
	/**
	 * 准备loader参数
	 */
	@Override
	protected final JSONObject buildParams() {
		String patId = this.patId;
		String reportId = this.reportId;
		String category = this.category;
		String repNo = this.repNo;
		
		JSONObject parameters = new JSONObject();
		JSONArray array = null;
		Cursor cursor = this.settings.getExamResults(repNo, category);
		// With no cursor, the array stays null and putResult receives null.
		if (cursor != null) {
			array = this.settings.toJsonArray(cursor, "");
			cursor.close();
		}
		
		this.putResult(parameters, array);
		
		return parameters;
	}

	/**
	 * 空数据警告
	 */
	@Override
	protected final String emptyMessage() {		
		return "明细列表为空！";
	}
}
