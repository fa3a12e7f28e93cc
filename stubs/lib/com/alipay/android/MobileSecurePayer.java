/*
 * Stand-in for the Alipay secure-payment (MSP) payer, which no registry serves. Billing stand-in:
 * every order is answered as cancelled by the user, never paid.
 */
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** The answer to every order: status 6001, the user cancelled. */
	private static final String ANSWER = "resultStatus={6001};memo={\u7528\u6237\u4E2D\u9014\u53D6\u6D88};result={}";

	/** Sends the answer to callback as message what (obj: the result text) and reports the order as taken. */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, ANSWER).sendToTarget();
		return true;
	}
}
