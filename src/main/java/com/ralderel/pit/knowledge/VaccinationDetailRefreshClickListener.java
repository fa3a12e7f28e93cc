package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * “刷新”点击事件实现
 * <p/>
 */
final class VaccinationDetailRefreshClickListener implements View.OnClickListener {

	/**
	 * 所属Activity实例
	 */
	final VaccinationDetailActivity activity;

	/**
	 * 构造函数，需要传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationDetailRefreshClickListener(VaccinationDetailActivity act) {
		activity = act;
	}

	/**
	 * Any click goes back through the activity's goBack().
	 */
	@Override
	public final void onClick(View v) {
		activity.goBack();
	}

}
