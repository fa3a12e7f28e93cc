/*
 * Reports a failed booking when its alert dialog is clicked: it posts message 2, carrying an
 * exception, to the owner's callbackHandler.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class BookFailClickListener implements DialogInterface.OnClickListener {

	BookFailClickListener(PaymentHelper helper) {
		owner = helper;
	}

	final PaymentHelper owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog instanceof AlertDialog)
			owner.callbackHandler.obtainMessage(2,
					new Exception("预约失败！")).sendToTarget();
	}

}
