/*
 * Reads the row index from the clicked view's tag, drops that symptom's Code from the app's cache,
 * then posts message 0 so the screen's handler removes the row.
 */
package com.ralderel.pit.find;

import android.view.View;

import java.util.Map;

/**
 * 行内“删除”：从待诊断症状中移除该症状，行号在视图的tag中
 */
final class SymptomClickListener implements View.OnClickListener {

	final SmartSymptomExistActivity activity;

	SymptomClickListener(SmartSymptomExistActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		Map item = (Map) activity.selectedItems.get(position);
		activity.app.removeCachedCodeByKey((String) item.get("Code"));
		activity.resultHandler.obtainMessage(0, position, 0).sendToTarget();
	}
}
