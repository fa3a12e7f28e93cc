/*
 * Opens DeptDetailActivity for the tapped department. The row is read as a JSONObject, and its
 * Code and Name are passed as DeptCode and Name; optString gives an empty string when a key is
 * missing. Because no TabIndex or StartDate is passed, the detail screen opens on the introduction
 * tab and computes its own start date.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * DeptListItemClickListener. 科室列表点选
 */
final class DeptListItemClickListener implements AdapterView.OnItemClickListener {
	final DeptListActivity activity;

	DeptListItemClickListener(DeptListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		JSONObject item = (JSONObject) activity.listView.getItemAtPosition(position);
		Intent intent = new Intent(activity, DeptDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("DeptCode", item.optString("Code"));
		bundle.putString("Name", item.optString("Name"));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
