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
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Position 0 maps to no element of items; position 1 reads element 0.
		JSONObject localJSONObject = this.activity.items
				.optJSONObject(paramInt - 1);
		String code = localJSONObject.optString("Code");
		String name = localJSONObject.optString("Name");

		Intent localIntent = new Intent(this.activity, DrugDetailActivity.class);
		localIntent.putExtra("Name", name);
		localIntent.putExtra("Code", code);
		this.activity.startActivity(localIntent);
		// Detail slides in from the right, the reverse of the pair the home buttons use.
		this.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);

	}

}
