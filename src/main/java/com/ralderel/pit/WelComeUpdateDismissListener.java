package com.ralderel.pit;

import android.content.DialogInterface;

/**
 * Closing the prompt of an optional update, either way, lets the splash go on with message 28.
 */
final class WelComeUpdateDismissListener implements DialogInterface.OnDismissListener {

	final WelComeActivity activity;

	WelComeUpdateDismissListener(WelComeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.handler.sendEmptyMessage(28);
	}
}
