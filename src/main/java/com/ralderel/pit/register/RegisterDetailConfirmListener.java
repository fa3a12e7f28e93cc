package com.ralderel.pit.register;

import android.content.DialogInterface;

final class RegisterDetailConfirmListener implements DialogInterface.OnClickListener {
	final RegisterDetailActivity	activity;

	RegisterDetailConfirmListener(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, then the booking is cancelled on the server.
		dialog.dismiss();
		RegisterDetailActivity.cancelBook(activity);
	}
}
