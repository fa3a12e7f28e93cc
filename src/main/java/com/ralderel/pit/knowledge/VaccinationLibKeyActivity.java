/*
 * Searches vaccines by name, page by page. initListeners wires row taps and runs a first load, and
 * each reload starts a BaseLoadTask. buildParams sends qryMDVaccinationList with the input text as
 * filterName and the row offset, and puts the VaccinationList array or the error into the result
 * object.
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class VaccinationLibKeyActivity extends BaseQryActivity {

	@Override
	protected final void reload(View queryButton) {
		this.loadingText = "疫苗数据加载中";
		super.reload(queryButton);
		BaseLoadTask queryTask = new BaseLoadTask(this);
		queryTask.execute();
	}

	@Override
	protected final String emptyMessage() {
		return "疫苗列表为空！";
	}

	@Override
	protected final void initListeners() {
		super.initListeners();

		this.listView.setOnItemClickListener(new VaccinationLibKeyItemClickListener(
				this));

		// Runs the first query at startup, without a button press.
		this.reload(null);
	}

	@Override
	protected final JSONObject buildParams() {
		StringBuffer params = new StringBuffer("{");
		String method = "qryMDVaccinationList";
		params.append("\"").append(method).append("\":{");
		// quote escapes the input, so input ab with offset 0 gives
		// {"qryMDVaccinationList":{"filterName":"ab","StartPos":0}}.
		params.append("\"filterName\":").append(
				JSONObject.quote(this.queryInput.getText().toString())).append(",");
		params.append("\"StartPos\":").append(this.rowCount);
		params.append("}}");
		JSONObject result = new JSONObject();
		try {
			ServerResponse response = app.getAccountManager().callPlatform(method, params.toString());
			JSONArray resultItems = null;
			// Only a present response with a non-zero result code yields a list; otherwise
			// putResult gets null.
			if (response != null && response.getResultCode() != 0) {
				resultItems = response.getJSONArray("VaccinationList");
			}
			putResult(result, resultItems);
		} catch (Exception ex) {
			putError(result, ex);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity(savedInstanceState, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
