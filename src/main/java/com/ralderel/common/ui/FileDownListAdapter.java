/*
 * List adapter for the download screen that lets the base adapter bind each row, then fills in a
 * readable status and an operation button. Each button carries its row position in a tag and
 * shares the activity's click listener, which reads that tag back to open the row's menu.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.TagIds;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.download.DownloadTask;

import java.util.List;

import org.json.JSONObject;

final class FileDownListAdapter extends DataListAdapter {
    final FileDownListActivity activity;
    public FileDownListAdapter(FileDownListActivity activity,
                               Context context,
			List data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
        this.activity = activity;
	}

    @Override
	public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

        JSONObject obj = this.getItemJson(position);
		// The row's tag is read as a view array; this code uses slot 5 as the status text and slot
		// 6 as the button.
		View[] holder = (View[]) view.getTag();

        TextView statusv = (TextView)holder[5];
        // The status is an int code in the row's JSON that DownloadTask turns into a label; a
        // missing "Status" key yields optInt's 0.
        statusv.setText(DownloadTask.getStateName(obj.optInt("Status")));

		Button button = (Button)holder[6];
		button.setText("操作");
		// The position is re-tagged on every bind, because a recycled row view can move to a
		// different position.
		button.setTag(TagIds.down_position, position);
		button.setOnClickListener(this.activity.operationClickListener);

		 return view;
	 }
}
