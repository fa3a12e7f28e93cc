/*
 * Positive button of the code dialog: it compares the typed text with a fixed code and, on a
 * match, hides the keyboard and opens the platform chooser.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

import com.ralderel.util.ActivityUtil;

final class ConfirmCodeListener implements DialogInterface.OnClickListener {

	final SmartPitMainActivity activity;

	ConfirmCodeListener(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if ("159357"
				.equals(activity.codeInput.getText().toString())) {
			ActivityUtil.hideInput(activity,
					activity.codeInput);

			SmartPitMainActivity.openPlatformChooser(activity);
		}

		// The dialog is cancelled whether or not the code matched, so a wrong code closes it
		// without any message.
		dialog.cancel();
	}

}
