/*
 * Opens the doctor detail screen for a tapped list row. It takes the row's JSON object from the
 * activity's adapter and packs doctor code, department code, name and department name into one
 * Bundle.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.doctor.DoctorDetailActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * 列表项点击事件处理
 * <p/>
 */
final class DiseRCDoctorItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final DiseRCDoctorActivity activity;

	/**
	 * 构造函数，传入所属Activity
	 * 
	 * @param act
	 */
	DiseRCDoctorItemClickListener(DiseRCDoctorActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is read at position - 1, so list row 1 gives adapter item 0.
		JSONObject o = (JSONObject) activity.adapter.getItem(position - 1);
		Intent intent = new Intent(activity, DoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		// The row's Code field is sent under the key DoctorCode, while DeptCode keeps its own key.
		bundle.putString("DoctorCode", o.optString("Code"));
		bundle.putString("DeptCode", o.optString("DeptCode"));
		bundle.putString("Name", o.optString("Name"));
		bundle.putString("DeptName", o.optString("DeptName"));
		// putExtras adds all four bundle strings to the intent's extras in one call.
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
