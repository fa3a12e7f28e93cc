/*
 * Lists symptoms that match a keyword, page by page, as a query screen with optional tag
 * shortcuts. Setting the query text triggers reload, which hides the tag panel and starts a
 * BaseLoadTask. buildParams then sends qryMDSymptomList with the input text and the row count, and
 * packs the SymptomList array or the error into a result object. Rows bind only the Name field.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;
import com.ralderel.pitjz1y.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SymptomListActivity extends BaseQryActivity {
	@Override
	protected final void setQueryText(Object data, View statusView) {
		super.setQueryText(data, statusView);
		// Each call to setQueryText runs the search at once instead of waiting for the query
		// button.
		this.reload(this.queryButton);
	}

	@Override
	protected final String emptyMessage() {
		return "症状列表为空！";
	}

	@Override
	protected void bindAdapter() {
		super.bindAdapter();
		Set<String> viewIds = new HashSet<String>();
		viewIds.add("Name");
		final QryViewBinder viewBinder = new QryViewBinder(this, viewIds);
		((DataListAdapter) this.adapter).setViewBinder(viewBinder);
	}

	@Override
	protected JSONObject buildParams() {
		this.keyword = this.queryInput.getText().toString();
		StringBuffer params = new StringBuffer("{"); 
		String method = "qryMDSymptomList";
		params.append("\"").append(method).append("\":{");
		// quote escapes and wraps the keyword so quotes in it still give valid JSON. For keyword
		// ab and rowCount 20 the body is
		// {"qryMDSymptomList":{"FilterValue":"ab","StartPos":"20"}}.
		params.append("\"FilterValue\":").append(JSONObject.quote(keyword)).append(",");
		params.append("\"StartPos\":\"").append(this.rowCount).append("\"");
		params.append("}}");
		JSONObject result = new JSONObject();
		try {
			ServerResponse response = app.getAccountManager().callPlatform(method, params.toString());
			JSONArray resultItems = null;
			// The list is read only when a response exists and its result code is non-zero;
			// otherwise putResult gets null.
			if (response != null && response.getResultCode() != 0) {
				resultItems = response.getJSONArray("SymptomList");
			}
			putResult(result, resultItems);
		} catch (Exception ex) {
			putError(result, ex);
		}
		return result;
	}

	@Override
	protected void reload(View queryButton) {
		this.loadingText = "症状加载中";
		if (this.tagsPanel != null) {
			this.hideTags();
		}
		super.reload(queryButton);
		// A fresh BaseLoadTask is created on each reload and started after the base reload has
		// run.
		BaseLoadTask queryTask = new BaseLoadTask(this);
		queryTask.execute();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// onPrepare, which also loads the Qry_Tags_Sympotm tags, runs before initTags.
		this.onPrepare();
		this.initTags();

		if (this.tagHandle != null) {
			this.tagHandle.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new SymptomListLayoutListener(this));
		}

		this.listView.setOnItemClickListener(new SymptomListItemClickListener(
				this));
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		this.loadTags("Qry_Tags_Sympotm");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity(savedInstanceState, false);
	}
	
	protected final void playSlideTransition() {
		// The transition is applied to the application's current activity rather than to this
		// embedded one, and is skipped when there is none.
		Activity parentActivity = app.getCurrentActivity();
		if (parentActivity != null) {
			parentActivity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}
}
