/*
 * Extends SimpleAdapter so that each row's comm_nbo_qty text becomes a 删除 button, wired to the
 * screen's addClickListener, with the row index stored in its tag.
 */
package com.ralderel.pit.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;

import java.util.List;
import java.util.Map;

/**
 * 已添加症状列表：每行带一个“删除”
 */
final class SymptomExistAdapter extends SimpleAdapter {

	final SmartSymptomExistActivity activity;

	SymptomExistAdapter(SmartSymptomExistActivity act, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		activity = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView remove = (TextView) view.findViewById(R.id.comm_nbo_qty);
		remove.setText("删除");
		// The tag is set on every call because a recycled convertView would otherwise still carry
		// the index of the row it showed last.
		remove.setTag(position);
		remove.setOnClickListener(activity.addClickListener);
		return view;
	}
}
