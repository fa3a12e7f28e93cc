/*
 * Abstract list of one body part's symptoms built on BaseQryActivity: rows are bound by a
 * QryViewBinder, reload runs a BaseLoadTask, and row taps go to SymptomItemClickListener.
 */
package com.ralderel.pit.find;

import android.view.View;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * 症状查询列表模板：列出一个部位的症状，点击症状加入待诊断症状列表
 */
public abstract class SymptomQryActivity extends BaseQryActivity {

	protected String bodyPartCode; //部位代码
	protected String bodyPartName; //部位名称

	@Override
	protected void bindAdapter() {
		super.bindAdapter();
		// Only the Name key is handed to QryViewBinder; the cast below expects the adapter set up
		// by the base bindAdapter to be a DataListAdapter.
		Set<String> keys = new HashSet<String>();
		keys.add("Name");
		((DataListAdapter) adapter).setViewBinder(new QryViewBinder(this, keys));
	}

	@Override
	protected void reload(View view) {
		super.reload(view);
		new BaseLoadTask(this).execute();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new SymptomItemClickListener(this));
	}

	@Override
	protected String emptyMessage() {
		return "症状列表为空！";
	}
}
