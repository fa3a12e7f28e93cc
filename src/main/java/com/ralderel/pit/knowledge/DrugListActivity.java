/*
 * Lists drugs matching the search box, using the base query activity's loading flow. reload sets
 * the loading text, runs the base reload, then starts a BaseLoadTask, and buildParams supplies
 * that load's data by calling the platform's qryMDDrugList with the keyword and the current row
 * offset. Unlike the other list screens here, bindAdapter builds its own DataListAdapter. It shows
 * each item's Name field and attaches a QryViewBinder keyed on Name. initListeners sets the title,
 * hides the OK button, wires item clicks and triggers the first load.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class DrugListActivity extends BaseQryActivity {
	
	
	@Override
	protected final void bindAdapter() {
	
		// The adapter is created and attached only when items already exists. Each row's Name
		// value goes into druglist_item_txt_name.
		if (items != null) {
			adapter = new DataListAdapter(this, 
					ThemeResources.getLayoutId(this, "druglist_item"), 
					items, 
					new String[] {"Name"}, 
					new int[] {R.id.druglist_item_txt_name});
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
		}
		// The single key Name is the field handed to QryViewBinder together with this activity.
		Set kws = new HashSet();
		kws.add("Name");
		((DataListAdapter) adapter).setViewBinder(new QryViewBinder(this, kws));
	}
	
	
	@Override
	protected final void reload(View view) {
		
		// loadingText is assigned before super.reload so that the base reload already sees this
		// screen's text.
		this.loadingText = "药品加载中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}

	
	
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		titleView.setText("药品库");
		okButton.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new DrugListItemClickListener(this));
		
		this.reload(null);
		
	}
	
	
	/**
	  * @描述：构建查询条件
	  */
	 @Override
		protected final JSONObject buildParams() {
			// The keyword is read fresh from the input on every load and stored in the inherited
			// field. With input ab and rowCount 20, the message is
			// {"qryMDDrugList":{"FilterValue":"ab","StartPos":20}}.
			keyword = queryInput.getText().toString();
			StringBuilder strB = new StringBuilder("{");
			// the keyword is user input, so it is written as an escaped JSON string
			strB.append("\"qryMDDrugList\":{\"FilterValue\":").append(JSONObject.quote(keyword))
					.append(",\"StartPos\":").append(rowCount).append("}")
					.append("}");
			JSONObject result = new JSONObject();
			try {
					ServerResponse response = app.getAccountManager().callPlatform("qryMDDrugList",
							strB.toString());
					// A null response or a result code of 0 stores null as the result. Otherwise
					// the DrugList part of the response is stored. Any exception is recorded with
					// putError instead of being thrown, so buildParams always returns an object.
					putResult(result, response == null || response.getResultCode()==0 ? null: response.getData("DrugList"));
				}catch (Exception ex) {
					putError(result, ex);
				}
			return result;
		}

		 
	 @Override
	    protected final String emptyMessage(){
	    	return "药品列表为空！";
	    }   
	
	 
}
