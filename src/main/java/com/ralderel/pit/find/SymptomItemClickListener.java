/*
 * When a symptom row is tapped, caches its JSON object in the app as a chosen symptom and opens
 * the added-symptoms screen with a right-in, left-out slide.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * 点击症状：加入待诊断症状列表，并打开已添加症状界面
 */
final class SymptomItemClickListener implements AdapterView.OnItemClickListener {

	final SymptomQryActivity activity;

	SymptomItemClickListener(SymptomQryActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read at position - 1, so list row 1 maps to items index 0.
		JSONObject symptom = activity.items.optJSONObject(position - 1);
		// For position 0 the index is -1, and optJSONObject then yields null, which is what
		// cacheCode receives.
		activity.app.cacheCode(symptom);
		activity.startActivity(new Intent(activity, SmartSymptomExistActivity.class));
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
