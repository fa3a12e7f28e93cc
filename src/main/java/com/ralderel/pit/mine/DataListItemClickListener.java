/*
 * Opens the detail view for a tapped list row. The row's JSONObject is read back from the list
 * view and passed to DataListActivity.openItemDetail.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DataListItemClickListener implements AdapterView.OnItemClickListener {

    DataListItemClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject data = (JSONObject) activity.listView.getItemAtPosition(position);
        // If the position holds no item, nothing opens.
        if (data != null)
            DataListActivity.openItemDetail(activity, data);
    }

    final DataListActivity activity;
}
