/*
 * Binds version history rows. It lets the base adapter fill the row, then overwrites two of its
 * text views with a formatted date and a plain-text memo.
 */
package com.ralderel.pit.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class VerHistoryAdapter extends DataListAdapter {
    final VerHistoryActivity activity;

    public VerHistoryAdapter(VerHistoryActivity activity, Context context, JSONArray data, String[] from, int[] to) {
        super(context, R.layout.verhistory_item_page, data, from, to);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        JSONObject dataRow = (JSONObject) getRow(position);
        // The view holder array comes from the row view's tag. Slots 0 and 3 must be TextViews.
        View[] holder = (View[]) view.getTag();

        ((TextView) holder[0]).setText(DateUtil.format(DateUtil.parse(dataRow.optString("LastModify")),
                "yy-MM-dd HH:mm:ss"));
        ((TextView) holder[3]).setText(DateUtil.toPlainText(dataRow.optString("Memo")));

        return view;
    }
}
