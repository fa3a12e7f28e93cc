/*
 * Adapter for the report detail rows. It builds each row through DataListAdapter, then sets the
 * row's status arrow from the item's Status field.
 */
package com.ralderel.pit.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;

final class ReportDetailStatusAdapter extends DataListAdapter {

    public ReportDetailStatusAdapter(ReportDetailActivity activity, Context context, int layout, JSONArray data, String[] from, int[] to) {
        super(context, layout, data, from, to);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row's tag is a View array, and slot 4 holds the status ImageView.
        ImageView imageView = (ImageView) ((View[]) view.getTag())[4];
        int status = super.getJsonItem(position).optInt("Status");
        // Example: -1 shows a red down arrow, 1 shows a red up arrow, and 0 clears the image. Any
        // other value, or a missing field read as 0 by optInt, is handled by those same branches.
        if (status == -1) {
            imageView.setImageResource(R.drawable.pic_arrowdown);
            imageView.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
        } else
        if (status == 0)
            imageView.setImageResource(0);
        else
        if (status == 1) {
            imageView.setImageResource(R.drawable.pic_arrowup);
            imageView.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
        }
        return view;
    }

    final ReportDetailActivity activity;
}
