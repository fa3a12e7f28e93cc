/*
 * Opens the activity's managed dialog with id 0 through Activity.showDialog; onCreateDialog
 * decides what that dialog is.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 选择日期按钮点击事件监听
 * <p/>
 */
final class VaccinationLibDateClickListener implements View.OnClickListener {

	/**
	 * 所属Activity实例
	 */
	final VaccinationLibDateActivity activity;

	/**
	 * 构造函数，传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationLibDateClickListener(VaccinationLibDateActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
	}

}
