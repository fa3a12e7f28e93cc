/*
 * Opens a tapped row of the detail page. The item at the tapped position is read from the
 * activity's list view as a JSONObject and passed to openItemDetail.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailItemClickListener </p>
 * <p>Description: 列表Item单击事件</p>
 *
 */
final class PersonDetailItemClickListener implements AdapterView.OnItemClickListener {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailItemClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject obj = (JSONObject) this.activity.listView.getItemAtPosition(position);
		// A null item is ignored; any other item is assumed to be a JSONObject, or the cast fails.
		if (obj != null) {
			this.activity.openItemDetail(obj);
		}
	}
}
