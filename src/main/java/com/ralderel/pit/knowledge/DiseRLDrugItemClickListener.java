package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DiseRLDrugItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final DiseRLDrugActivity activity;

	/**
	 * 构造函数，需要传入所属Activity实例
	 * 
	 * @param act
	 */
	DiseRLDrugItemClickListener(DiseRLDrugActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, DrugDetailActivity.class);
		// The adapter is read at position - 1, so list row 1 is the first drug.
		JSONObject item = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Code", item.optString("Code"));
		intent.putExtra("Name", item.optString("Name"));
		activity.startActivity(intent);
		// slideBackTransition runs after the detail screen is started.
		activity.slideBackTransition();
	}

}
