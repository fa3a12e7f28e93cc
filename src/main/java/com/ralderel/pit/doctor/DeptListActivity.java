/*
 * Lists departments page by page with a keyword filter and highlights the name. For each page,
 * buildParams decides whether rows come from the local settings cache or from a blocking CommonSvr
 * call. It returns a JSON object, filled by putResult or putError, to the base query activity.
 * reload starts a BaseLoadTask, initListeners sets up the screen and loads the first page, and
 * tapping a row opens DeptDetailActivity.
 */
package com.ralderel.pit.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DeptListActivity. 科室列表。
 */
public class DeptListActivity extends BaseQryActivity {
	/**
	 * Decided when the first page loads and reused for later pages, so one list does not mix cache
	 * and server sources.
	 */
	private boolean upToDate;

	/**
	 * 科室列表点选
	 */
	private AdapterView.OnItemClickListener itemClickListener = new DeptListItemClickListener(this);
	
	/**
	 * Asks the server for up to 20 departments starting at rowCount, ordered by PY and filtered by
	 * the typed keyword. A null reply or status 0 gives null data, and any exception becomes an
	 * error result.
	 */
	private JSONObject fetchDeptInfo(){
		JSONObject result = new JSONObject();
		this.keyword = this.queryInput.getText().toString();
		
		StringBuilder json = new StringBuilder();
    	json = json.append("{");
    	json = json.append("\"getDeptInfo\":{");
    	// JSONObject.quote escapes the keyword and adds its surrounding quotes.
    	json = json.append("\"FilterValue\":" + JSONObject.quote(keyword));
    	json = json.append(",\"StartCount\":" + rowCount);
    	json = json.append(",\"RetCount\":20");
    	json = json.append(",\"OrderField\":\"PY\"");
    	json = json.append(",\"TenantID\":" + ThemeResources.tenantId);
    	json = json.append("}");
    	json = json.append("}");
		try {
			ServerResponse resp = app.getAccountManager().callTenant("CommonSvr", json.toString());
			JSONArray data;
			data = resp == null || resp.getStatus() == 0 ? null : resp.getData("DeptInfo");
			this.putResult(result, data);
		} 
		catch (Exception e) {
			this.putError(result, e);
		}

		return result;
	}

	@Override
	protected final void bindAdapter(){
		this.adapter = new DataListAdapter(this, 
				ThemeResources.getLayoutId(this, "deptlist_item"), 
				items, 
				new String[] { "Name", "Expertises", "Place" }, 
				new int[] { R.id.dept_list_txt_name, R.id.dept_list_txt_experties, R.id.dept_list_txt_place });
		
		// Name is the only field given to the binder for highlighting.
		Set<String> highlightFields = new HashSet<String>();
		highlightFields.add("Name");
		QryViewBinder viewBinder = new QryViewBinder(this, highlightFields);
		((DataListAdapter)this.adapter).setViewBinder(viewBinder);
		this.listView.setAdapter(adapter);
	}	
	
	@Override
	protected final void reload(View v) {
		super.reload(v);
		BaseLoadTask task = new BaseLoadTask(this);
		task.execute();
	}
	
	@Override
	protected final void initListeners(){
		super.initListeners();
		this.loadText.setText("科室数据列表！");
		this.queryInput.setHint("名称/疾病");
		this.listView.setOnItemClickListener(itemClickListener);
		
    	this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setText("科室列表");
		this.okButton.setVisibility(View.INVISIBLE);

		// Rows are separated by a 5 dp gap instead of a divider line.
		this.listView.setDivider(null);
		this.listView.setDividerHeight(ThemeResources.dipToPixels(this, 5));
		this.reload(null);
	}
	
	@Override
	protected final JSONObject buildParams(){
		JSONObject result;
		// A null item list means a new search: start at row 0 and check whether the department
		// cache is at least as new as ThemeResources.maxDate.
		if (this.items == null) {
			this.rowCount = 0;
			long lastDeptUpdate = settings.getUpdateTime("lastdeptupdate");			
			this.upToDate = lastDeptUpdate >= ThemeResources.maxDate;
		}
		else {
			// For later pages the offset is the number of rows already loaded; after two pages of
			// 20 it is 40.
			this.rowCount = items.length();
		}
		
		if (this.upToDate) {
			result = new JSONObject();
			if (ThemeResources.isConfigured()) {
				this.keyword = this.queryInput.getText().toString();
				// Reads the page from the cache with the same keyword, PY ordering and offset that
				// a server query would use.
				this.putResult(result, settings.getDepts(ThemeResources.tenantId, "PY", keyword, rowCount));
			}
			else {
				this.putError(result, new Exception("平台信息不正确！"));
			}
		}
		else {
			result = this.fetchDeptInfo();
		}
		return result;
	}
	
	@Override
	protected final void startLoading(){
		this.loadingText = "部门信息加载中";
		super.startLoading();
		this.listView.setVisibility(View.GONE);
		this.loadPanel.setVisibility(View.VISIBLE);
		this.loadProgress.setVisibility(View.VISIBLE);
		this.loadText.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
	}
}
