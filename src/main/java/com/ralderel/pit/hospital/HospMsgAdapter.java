/*
 * Binds bulletin rows from maps to views for the hospital-info list, following the adapter's
 * parallel from-key and to-view-id arrays. Text views get either the value or a formatted creation
 * date, coloured by the row's read Status. Image views are shown or hidden by their value. Nothing
 * is bound while the adapter's binding guard suppresses it.
 */
package com.ralderel.pit.hospital;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.adapter.MapBindingGuard;
import com.ralderel.common.adapter.MapListAdapter;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

final class HospMsgAdapter extends MapListAdapter {
	final HospInfoActivity activity;

	public HospMsgAdapter(final HospInfoActivity activity, Context context,
			List data, String[] from, int[] to) {
		super(context, data, R.layout.hosp_msg_item, from, to);
		this.activity = activity;
	}

	@Override
	public final void bindRow(int position, View view) {
		// A null row map leaves the recycled view exactly as it was.
		Map item = (Map) this.data.get(position);
		if (item != null) {
			MapBindingGuard guard = this.bindingGuard;
			String[] from = this.fromKeys;
			int[] to = this.toViewIds;
			int count = to.length;

			for (int i = 0; i < count; i++) {
				View v = view.findViewById(to[i]);
				if (v != null) {
					Object data = item.get(from[i]);
					// Missing values bind as an empty string rather than the text "null".
					String text = (data == null) ? "" : data.toString();
					if (text == null)
						text = "";

					if (guard == null || !guard.isMapBindingSuppressed()) {
						if (v instanceof TextView) {
							TextView tv = (TextView) v;
							if ("TS_Create".equals(from[i])) {
								// The text must be a millisecond count for Long.parseLong.
								// Date.getYear returns the year minus 1900, so 0 ms is 1970, gives
								// 70 and blanks the field.
								Date dateVal = new Date(Long.parseLong(text));
								// years before 1980 mean no date was set
								if (dateVal.getYear() < 80) {
									text = "";
								} else {
									text = DateUtil.formatDate(dateVal);
								}
								tv.setText(text);
							} else {
								tv.setText(text);
							}
							// Every row map needs a Status entry. "1" draws the text grey and any
							// other value draws it black, so rows marked read in
							// HospInfoItemClickListener turn grey.
							if ("1".equals(item.get("Status").toString())) {
								tv.setTextColor(Color.GRAY);
							} else {
								tv.setTextColor(Color.BLACK);
							}
						} else if (v instanceof ImageView) {
							ImageView iv = (ImageView) v;
							// INVISIBLE keeps the image's space in the layout, so the row width
							// stays stable when the value is "0".
							if ("0".equals(text)) {
								iv.setVisibility(ImageView.INVISIBLE);
							} else {
								iv.setVisibility(ImageView.VISIBLE);
							}
						}
					}
				}
			}
		}
	}
}
