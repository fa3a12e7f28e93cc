/*
 * Handles the removal message: drops row arg1 from selectedItems and refreshes the adapter, and
 * once nothing is left it hides the list and shows the loadpage_ry panel.
 */
package com.ralderel.pit.find;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * 症状移除后刷新列表，arg1为移除的行号；列表为空时显示提示
 */
final class SymptomResultHandler extends Handler {

	final SmartSymptomExistActivity activity;

	SymptomResultHandler(SmartSymptomExistActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		// arg1 is an int, so the row is removed by index; notifyDataSetChanged must follow so the
		// list re-reads the shorter data.
		activity.selectedItems.remove(msg.arg1);
		activity.symptomAdapter.notifyDataSetChanged();
		if (activity.selectedItems.isEmpty()) {
			activity.findViewById(R.id.datalist_list).setVisibility(View.GONE);
			activity.findViewById(R.id.loadpage_ry).setVisibility(View.VISIBLE);
		}
	}
}
