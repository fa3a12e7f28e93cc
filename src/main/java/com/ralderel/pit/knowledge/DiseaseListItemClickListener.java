/*
 * Opens DiseaseDetailActivity for a tapped disease row, copying the row's Name and Code from its
 * JSON object, then runs the list activity's slide transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DiseaseListItemClickListener implements AdapterView.OnItemClickListener{

	final DiseaseListActivity activity;
	
	DiseaseListItemClickListener(DiseaseListActivity dLA){
		this.activity = dLA;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		Intent intent = new Intent(activity.app, DiseaseDetailActivity.class);
		// The adapter index is one less than the click position, so a tap at position 1 reads item
		// 0.
		JSONObject item = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Name", item.optString("Name"));
		intent.putExtra("Code", item.optString("Code"));
		activity.startActivity(intent);
		activity.slideBackTransition();
	}

}
