/*
 * Lists the symptoms for one body part, which arrives through the intent as Code and Name, using
 * the query screen of SymptomQryActivity. initListeners sets the title to the part name and
 * triggers the first reload. buildParams calls qryMDSymptomListByBodyPart with the part code,
 * rowCount and the search text.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 症状查询列表页面
 */
public class SympotmBodyPartListActivity extends SymptomQryActivity {
	@Override
	protected final void reload(View view) {
		loadingText = "症状加载中";
		super.reload(view);
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		this.bodyPartName = intent.getStringExtra("Name");
		this.bodyPartCode = intent.getStringExtra("Code");
		// This per-part text is replaced by the fixed text set in reload, which initListeners
		// calls before the first load.
		this.loadingText = ("[" + this.bodyPartName + "]加载中");
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		this.titleView.setText(this.bodyPartName);
		this.okButton.setVisibility(View.VISIBLE);
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
		// The ok button ends up invisible but still takes up layout space, because the INVISIBLE
		// call comes after the VISIBLE one.
		this.okButton.setVisibility(View.INVISIBLE);

		reload(queryInput);
	}

	@Override
	protected final JSONObject buildParams() {

		this.keyword = this.queryInput.getText().toString();
		StringBuffer params = new StringBuffer("{");
		params.append("\"qryMDSymptomListByBodyPart\":{\"BodyPart\":\"")
				.append(this.bodyPartCode)
				.append("\",\"StartPos\":\"")
				.append(this.rowCount)
				.append("\",\"QryKey\":")
				.append(JSONObject.quote(this.keyword))
				.append("}}");

		String requestJson = params.toString();

		JSONObject levResult = new JSONObject();
		try {
			ServerResponse sr = this.app.getAccountManager().callPlatform("qryMDSymptomListByBodyPart",
					requestJson);
			JSONArray result = null;
			// A null response or a zero status stores a null result. Exceptions are stored through
			// putError.
			if ((sr != null) && (sr.getStatus() != 0)) {
				result = sr.getArray("SymptomListByBodyPart");
			}
			putResult(levResult, result);
		} catch (Exception e) {
			putError(levResult, e);
		}
		return levResult;
	}
}
