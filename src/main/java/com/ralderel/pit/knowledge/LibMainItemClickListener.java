/*
 * Starts the Intent stored under the "intent" key of the tapped row's map in the activity's items
 * list, then plays a forward slide.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import java.util.Map;

final class LibMainItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final LibMainActivity activity;
	
	/**
	 * 构造函数，传入所属Activity实例
	 * @param act
	 */
	LibMainItemClickListener(LibMainActivity act){
		activity = act;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike the JSON lists in this package, the position is used unshifted here, so row 0
		// reads items index 0.
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) activity.items.get(position);
		// Each row map is expected to hold a ready-made Intent under this key.
		Intent intent = (Intent) item.get("intent");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
