/*
 * Dialog button handler that opens PersonActivity with TabIndex 1 in its extras. It does not
 * dismiss the dialog or finish the new-booking screen itself.
 */
package com.ralderel.pit.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralderel.pit.mine.PersonActivity;

final class RegisterNewPersonListener implements DialogInterface.OnClickListener {
	final RegisterNewActivity	activity;

	RegisterNewPersonListener(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity, PersonActivity.class);
		Bundle args = new Bundle();
		args.putInt("TabIndex", 1);
		intent.putExtras(args);
		this.activity.startActivity(intent);
	}
}
