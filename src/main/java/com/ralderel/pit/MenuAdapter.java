/*
 * SimpleAdapter for the hospital menu whose constructor installs ActivityHandler as the view
 * binder, so image cells are bound by index instead of by default.
 */
package com.ralderel.pit;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

final class MenuAdapter extends SimpleAdapter {

	final HospMainActivity activity;

	public MenuAdapter(HospMainActivity activity, Context context,
			List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
		this.setViewBinder(new ActivityHandler(this, activity));
	}
}
