/*
 * Stand-in for the UnionPay payment plugin's launcher (com.b.a.a_2 in the app's shortened names),
 * which no registry serves. Billing stand-in: every order comes back as cancelled, never paid.
 */
package com.b.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class a_2 {

	/** The plugin's answer to every order. */
	private static final String PAY_RESULT = "cancel";

	private a_2() {
	}

	/**
	 * Starts the payment for the order. The answer reaches activity.onActivityResult with request code
	 * 10 and the extra "pay_result", through the app's pay result screen, which hands its intent back.
	 * Returns 0, or -1 when the plugin cannot be started.
	 */
	public static int a(Activity activity, String spId, String sysProvider, String orderInfo) {
		Intent intent = new Intent().setClassName(activity, "com.ralderel.util.PayResultActivity");
		intent.putExtra("pay_result", PAY_RESULT);
		try {
			activity.startActivityForResult(intent, 10);
			return 0;
		} catch (ActivityNotFoundException e) {
			return -1;
		}
	}
}
