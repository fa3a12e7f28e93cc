/*
 * On a click in its alert dialog, posts message 2 with an empty-message exception to the owner's
 * callbackHandler, then calls PayPlugin.notifyFailure with the owner's context.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pay.plugin.PayPlugin;

final class ErrorClickListener implements DialogInterface.OnClickListener {
	ErrorClickListener(PaymentHelper helper) {
		owner = helper;
	}

	final PaymentHelper owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog instanceof AlertDialog) {
			owner.callbackHandler.obtainMessage(
					2,
					new Exception("")).sendToTarget();
			PayPlugin.notifyFailure(owner.context);
		}
	}
}
