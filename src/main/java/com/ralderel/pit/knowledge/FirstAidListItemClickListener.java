/*
 * Opens the first-aid detail screen for a tapped row. It reads the row's JSON from the activity's
 * items array, passes Name and Code as extras, then plays a forward slide.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * 急救列表项点击事件监听
 * <p/>
 */
final class FirstAidListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final FirstAidListActivity activity;

	/**
	 * 构造函数，传入宿主Activity
	 * 
	 * @param act
	 */
	FirstAidListItemClickListener(FirstAidListActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 maps list row 1 to items index 0. optJSONObject gives null for an index
		// outside the array, such as -1.
		JSONObject obj = activity.items.optJSONObject(position - 1);
		String code = obj.optString("Code");
		String name = obj.optString("Name");
		Intent intent = new Intent(activity, FirstAidDetailActivity.class);
		intent.putExtra("Name", name);
		intent.putExtra("Code", code);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
