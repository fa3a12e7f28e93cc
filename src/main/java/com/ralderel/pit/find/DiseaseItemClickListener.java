/*
 * Opens DiseaseDetailActivity for the tapped disease, passing its Code and Name from
 * activity.items, then slides the new screen in from the right.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.knowledge.DiseaseDetailActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * 可能的疾病：点击打开疾病详情
 */
final class DiseaseItemClickListener implements AdapterView.OnItemClickListener {

	final SmartDiseaseListActivity activity;

	DiseaseItemClickListener(SmartDiseaseListActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read at position - 1, so list row 1 maps to items index 0.
		JSONObject disease = activity.items.optJSONObject(position - 1);
		Intent intent = new Intent(activity, DiseaseDetailActivity.class);
		// optString gives an empty string for a missing key, so neither extra is null.
		intent.putExtra("Code", disease.optString("Code"));
		intent.putExtra("Name", disease.optString("Name"));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
