/*
 * ViewBinder for the detail list. It handles only the Status key, hiding the view when that field
 * is blank and showing it otherwise.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.SimpleAdapter;

import com.ralderel.core.settings.StringUtils;

import org.json.JSONObject;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailViewBinder </p>
 * <p>Description: Status列为空时隐藏对应控件</p>
 *
 */
final class PersonDetailViewBinder implements SimpleAdapter.ViewBinder {
	
	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	PersonDetailViewBinder(PersonDetailActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.SimpleAdapter.ViewBinder#setViewValue(android.view.View, java.lang.Object, java.lang.String)
	 */
	@Override
	public final boolean setViewValue(View view, Object data, String key) {
		boolean result = false;
		if ("Status".equals(key)) {
			// Status data is expected to be the whole row JSONObject, because the field is read
			// from it again by key.
			JSONObject obj = (JSONObject) data;
			String status = obj.optString(key);
			// INVISIBLE keeps the view's space in the row, so the layout does not shift between
			// rows.
			result = StringUtils.isBlank(status);
			view.setVisibility(result ? View.INVISIBLE : View.VISIBLE);
		}
		// true tells SimpleAdapter the view is fully handled. A non-blank Status returns false, so
		// it is made visible and then still bound by SimpleAdapter's default binding.
		return result;
	}
}
