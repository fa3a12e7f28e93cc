/*
 * Lists examinations matching the search box. It relies on the base query activity's adapter and
 * loading flow and adds a QryViewBinder keyed on the Name field to the inherited DataListAdapter.
 * reload sets the loading text, runs the base reload and starts a BaseLoadTask. buildParams
 * supplies that task's data from the platform's qryMDExamineList call. initListeners sets the
 * title, hides the OK button, wires item clicks and performs the first load.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ExamListActivity extends BaseQryActivity{
	
	@Override
	protected final void bindAdapter() {
		// The base class creates the adapter, and the cast assumes it is a DataListAdapter.
		super.bindAdapter();
		Set kws = new HashSet();
		kws.add("Name");
		((DataListAdapter) adapter).setViewBinder(new QryViewBinder(this, kws));
	}
	

	@Override
	protected final void reload(View view) {
		// The text is assigned before super.reload so the base reload uses it.
		this.loadingText = "检查加载中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		titleView.setText("检查库");
		okButton.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new ExamListItemClickListener(this));			
		this.reload(null);
	}
	/**
	  * @描述：构建查询条件
	  */
	 @Override
		protected final JSONObject buildParams() {
			// With input gan and rowCount 0, the message is
			// {"qryMDExamineList":{"FilterValue":"gan","StartPos":0}}.
			keyword = queryInput.getText().toString();
			StringBuilder strB = new StringBuilder("{");
			// the keyword is user input, so it is written as an escaped JSON string
			strB.append("\"qryMDExamineList\":{\"FilterValue\":").append(JSONObject.quote(keyword))
					.append(",\"StartPos\":").append(rowCount).append("}")
					.append("}");
			JSONObject result = new JSONObject();
			try {
				ServerResponse response = app.getAccountManager().callPlatform("qryMDExamineList",
						strB.toString());
				// A null response or a result code of 0 yields a null result. Otherwise the
				// ExamineList data is stored. Exceptions go to putError, so a result object is
				// always returned.
				putResult(result, response == null || response.getResultCode()==0 ? null: response.getData("ExamineList"));
			} catch (Exception ex) {
				putError(result, ex);
			}

			return result;
		}


	 
	 @Override
	    protected final String emptyMessage(){
	    	return "检查列表为空！";
	    }   
	    
	 
}
