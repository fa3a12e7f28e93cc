/*
 * Toasts the tapped sheet row as "Code:Desc", for example "A1:Lobby", read from detailItems.
 */
package com.ralderel.pit.hospital;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

final class HotMapDetailItemClickListener implements
		AdapterView.OnItemClickListener {
	final HotMapDetailActivity activity;

	HotMapDetailItemClickListener(final HotMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// The position indexes detailItems directly. This works because that same list backs the
		// adapter, so positions line up one to one.
		Map item = (Map) this.activity.detailItems.get(position);
		Toast.makeText(this.activity,
				(String) item.get("Code") + ":" + (String) item.get("Desc"),
				Toast.LENGTH_SHORT).show();
	}
}
