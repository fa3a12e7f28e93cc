/*
 * Opens the disease detail screen for a tapped row. It passes that row's Code and Name from the
 * activity's adapter, read at position - 1.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class SymRLDiseaseItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final SymRLDiseaseActivity activity;
	
	/**
	 * 构造函数，传递宿主Activity
	 * @param act
	 */
	SymRLDiseaseItemClickListener(SymRLDiseaseActivity act){
		activity = act;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, DiseaseDetailActivity.class);
		// List row 1 maps to adapter item 0.
		JSONObject item = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Code", item.optString("Code"));
		intent.putExtra("Name", item.optString("Name"));		
		activity.startActivity(intent);
		// The slide is set on the parent activity, so this screen must be embedded in a host
		// activity; getParent() returns null when it is not.
		activity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
