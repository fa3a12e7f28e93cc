/*
 * Opens SympotmBodyPartListActivity for the tapped body part, passing its Code and Name, then
 * plays the activity's slide transition.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 部位列表点击：打开该部位的症状列表
 */
final class BodyPartItemClickListener implements AdapterView.OnItemClickListener {

	final SmartListActivity activity;

	BodyPartItemClickListener(SmartListActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header is row 0, so the parts start at position 1.
		Map part = (Map) activity.adapter.getItem(position - 1);
		Intent intent = new Intent(activity, SympotmBodyPartListActivity.class);
		// The values are cast to String, so a part map holding another type under Code or Name
		// throws ClassCastException.
		intent.putExtra("Code", (String) part.get("Code"));
		intent.putExtra("Name", (String) part.get("Name"));
		activity.startActivity(intent);
		activity.playSlideTransition();
	}
}
