package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;

/**
 * 点击后返回医院主界面
 * <p/>
 */
final class VaccinationDetailHospClickListener implements View.OnClickListener {

	/**
	 * 所属Activity实例
	 */
	final VaccinationDetailActivity activity;

	/**
	 * 构造函数，需要传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationDetailHospClickListener(VaccinationDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		// If HospMainActivity is already in the task, every activity above it is finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// The reversed slide animations make this look like going back.
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

}
