/*
 * Opens the trend chart for a tapped report item. It passes the item's Code and Name as ItemCode
 * and ItemName to PatExamineChartActivity.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class ReportDetailItemClickListener implements AdapterView.OnItemClickListener {

    ReportDetailItemClickListener(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one, so tapping position 3 reads items index 2.
        // optJSONObject returns null for an index outside the array.
        JSONObject result = activity.items.optJSONObject(position - 1);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ItemCode", result.optString("Code"));
        bundle.putString("ItemName", result.optString("Name"));
        intent.putExtras(bundle);
        intent.setClass(activity, PatExamineChartActivity.class);
        activity.startActivity(intent);
    }

    final ReportDetailActivity activity;
}
