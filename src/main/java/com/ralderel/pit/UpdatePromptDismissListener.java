package com.ralderel.pit;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Closing the prompt of an optional update, either way, lets the screen go on with message 28.
 */
final class UpdatePromptDismissListener implements DialogInterface.OnDismissListener {

	final Handler handler;

	UpdatePromptDismissListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		handler.sendEmptyMessage(28);
	}
}
