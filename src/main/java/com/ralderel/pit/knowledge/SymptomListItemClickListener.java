/*
 * Opens the symptom detail screen for a tapped row. It passes that row's Name and Code from the
 * activity's adapter, then leaves the transition to the activity.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class SymptomListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 宿主Activity实例
	 */
	final SymptomListActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	SymptomListItemClickListener(SymptomListActivity act){
		activity = act;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SymptomDetailActivity.class);
		// position - 1 maps list row 1 to adapter item 0.
		JSONObject item = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Name", item.optString("Name"));
		intent.putExtra("Code", item.optString("Code"));
		activity.startActivity(intent);
		// This is called after startActivity so the transition belongs to the new screen.
		activity.playSlideTransition();
	}

}
