/*
 * Opens the department detail screen for a tapped list row. It reads the row's JSON object from
 * the activity's items array and passes its Code and Name as the DeptCode and Name extras.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.doctor.DeptDetailActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

/**
 * 列表项单击事件处理，点击后打开科室详细界面
 * <p/>
 */
final class DiseRCDeptItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属Activity实例
	 */
	final DiseRCDeptActivity activity;

	/**
	 * 构造函数，传入所属Activity实例
	 * 
	 * @param act
	 */
	DiseRCDeptItemClickListener(DiseRCDeptActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are shifted by one, so list row 1 reads items index 0. optJSONObject gives null for
		// an index outside the array, such as -1 for row 0.
		JSONObject obj = activity.items.optJSONObject(position - 1);
		Intent intent = new Intent(activity, DeptDetailActivity.class);
		// 入参为科室代码，科室名称
		intent.putExtra("DeptCode", obj.optString("Code"));
		intent.putExtra("Name", obj.optString("Name"));
		activity.startActivity(intent);
		// The forward slide must come right after startActivity to apply to that launch.
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
