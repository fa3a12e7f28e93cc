/*
 * Opens the detail for a tapped visit record. It takes the item at the tapped position from the
 * activity's list view, reads it as a Cursor and passes it to the activity's static
 * showCureDetail.
 */
package com.ralderel.pit.mine;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * <p>Class: com.ralderel.pit.mine.PersonClinicItemClickListener </p>
 * <p>Description: 个人活动页面, 门急诊列表Item单击事件</p>
 *
 */
final class PersonClinicItemClickListener implements AdapterView.OnItemClickListener {

	/** 父对象 */
	final PersonClinicActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonClinicItemClickListener(PersonClinicActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Cursor cusor = (Cursor) this.activity.listView.getItemAtPosition(position);
		// A null item is ignored, so nothing opens.
		if (cusor != null) {
			PersonClinicActivity.showCureDetail(this.activity, cusor);
		}
	}
}
