/*
 * Lists first-aid entries matching the search box. It adds a QryViewBinder keyed on Name to the
 * base DataListAdapter. reload sets the loading text, runs the base reload and starts a
 * BaseLoadTask. buildParams gives that task the platform's qryMDFirstAidList result for the
 * keyword and the current row offset. initListeners sets the title, hides the OK button, wires
 * item clicks and loads the first page.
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

public class FirstAidListActivity extends BaseQryActivity {
	
	@Override
	protected final void bindAdapter() {
		// The adapter is created by the base class, and the cast relies on it being a
		// DataListAdapter.
		super.bindAdapter();
		Set kws = new HashSet();
		kws.add("Name");
		((DataListAdapter) adapter).setViewBinder(new QryViewBinder(this, kws));
	}
	
	
	@Override
	protected final void reload(View view) {

		// The text is set before super.reload so the base reload sees it.
		this.loadingText = "急救数据加载中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		titleView.setText("急救库");
		okButton.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new FirstAidListItemClickListener(this));
		this.reload(null);
		
	}

    /**
	  * @描述：构建查询条件
	  */
	 @Override
		protected final JSONObject buildParams() {
			// With input burn and rowCount 40, the message is
			// {"qryMDFirstAidList":{"FilterValue":"burn","StartPos":40}}.
			keyword = queryInput.getText().toString();
			StringBuilder strB = new StringBuilder("{");
			// the keyword is user input, so it is written as an escaped JSON string
			strB.append("\"qryMDFirstAidList\":{\"FilterValue\":").append(JSONObject.quote(keyword))
					.append(",\"StartPos\":").append(rowCount).append("}")
					.append("}");
			JSONObject result = new JSONObject();
			try {
				ServerResponse response = app.getAccountManager().callPlatform("qryMDFirstAidList",
						strB.toString());
				// A null response or a result code of 0 stores null. Otherwise the FirstAidList
				// data is stored. An exception is recorded through putError, so a result object is
				// always returned.
				putResult(result, response == null || response.getResultCode()==0 ? null: response.getData("FirstAidList"));
			} catch (Exception ex) {
				putError(result, ex);
			}
			return result;

		}

	 
	 @Override
	    protected final String emptyMessage(){
	    	return "急救数据为空！";
	    }

}
