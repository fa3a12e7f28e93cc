/*
 * Opens the exam detail screen for a tapped row. It copies that row's Code and Name from the list
 * activity's JSON items into the intent and plays a slide-from-right transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class ExamListItemClickListener implements AdapterView.OnItemClickListener {
    final ExamListActivity activity;

    ExamListItemClickListener(ExamListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        // Rows are offset by one from the JSON items, so list position 1 reads item 0 and position
        // 3 reads item 2.
        JSONObject item = this.activity.items.optJSONObject(position - 1);
        String itemCode = item.optString("Code");
        String itemName = item.optString("Name");

        Intent examIntent = new Intent(this.activity, ExamDetailActivity.class);
        examIntent.putExtra("Name", itemName);
        examIntent.putExtra("Code", itemCode);
        this.activity.startActivity(examIntent);
        this.activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

}
