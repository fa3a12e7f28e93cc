/*
 * Opens DrugDetailActivity for a tapped drug, copying Code and Name from the activity's items
 * array, and slides the new screen in from the right.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class DrugListItemClickListener implements AdapterView.OnItemClickListener {

	final DrugListActivity activity;

	DrugListItemClickListener(DrugListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// items is indexed one below the click position, so position 1 reads element 0;
		// optJSONObject returns null when no element exists at that index.
		JSONObject item = this.activity.items
				.optJSONObject(position - 1);
		String code = item.optString("Code");
		String name = item.optString("Name");

		Intent intent = new Intent(this.activity, DrugDetailActivity.class);
		intent.putExtra("Name", name);
		intent.putExtra("Code", code);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);

	}

}
