/*
 * Positive button of the password dialog that guards a screen: the held intent starts only when
 * the typed text equals the stored user_infopwd setting.
 */
package com.ralderel.pit;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralderel.common.ui.ToastUtil;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final HospMainActivity activity;
	final Intent intent;

	PasswordConfirmListener(HospMainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 身份验证
		String reportpwd = activity.settings
				.getValue("user_infopwd");
		String inputpwd = activity.passwordInput.getText()
				.toString();
		// A mismatch shows an alert dialog instead; either way the password dialog is cancelled
		// afterwards.
		if (!reportpwd.equals(inputpwd)) {
			ToastUtil.createDialog(activity,
					"您输入的密码不符合!").show();
		} else {
			activity.startActivity(intent);
		}
		dialog.cancel();
	}
}
