/*
 * Opens the vaccination detail screen for a tapped row. It passes that row's Name and Code from
 * the activity's adapter, read at position - 1.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class VaccinationLibDateItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final VaccinationLibDateActivity activity;
	
	/**
	 * 构造函数，需要传入所属Activity实例
	 * @param act
	 */
	VaccinationLibDateItemClickListener(VaccinationLibDateActivity act){
		activity = act;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The intent's context is activity.app, while the launch itself goes through the activity.
		Intent intent = new Intent(activity.app, VaccinationDetailActivity.class);
		JSONObject item = (JSONObject) activity.adapter.getItem(position-1);
		intent.putExtra("Name", item.optString("Name"));
		intent.putExtra("Code", item.optString("Code"));
		activity.startActivity(intent);
		// The slide is set on the parent activity, so this screen must be embedded in a host;
		// getParent() returns null otherwise.
		activity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
