/*
 * Handles the action and cancel buttons of the booking detail screen; the cancel button goes
 * straight to confirmCancel.
 */
package com.ralderel.pit.register;

import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;

final class RegisterDetailClickListener implements View.OnClickListener {
	final RegisterDetailActivity	activity;

	RegisterDetailClickListener(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onClick(View v) {
		// The action button checks in order: a missing booking number shows an error, status 1
		// with payment enabled starts payment, and otherwise a non-empty booking type opens dialog
		// 0.
		if (v == activity.actionButton) {
			if (StringUtils.isEmpty(activity.bookNo)) {
				ToastUtil.makeErrorToast(activity, "预约号为空，请重新预约！").show();
			} else if (activity.status == 1 && activity.paymentEnabled) {
				activity.startPayment();
			} else if (!StringUtils.isEmpty(activity.bookType)) {
				activity.showDialog(0);
			}
		} else if (v == activity.cancelButton) {
			RegisterDetailActivity.confirmCancel(activity);
		}
	}
}
