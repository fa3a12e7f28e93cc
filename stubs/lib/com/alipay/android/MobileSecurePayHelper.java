/*
 * Stand-in for the Alipay secure-payment (MSP) helper, which no registry serves. Billing stand-in:
 * its payer never pays (see MobileSecurePayer).
 */
package com.alipay.android;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/**
	 * Whether the secure-payment service can take an order (the real helper offers to install it from
	 * cachePath when missing). The stand-in payer is always present, so nothing is installed.
	 */
	public boolean detectMobile_sp(String cachePath) {
		return true;
	}
}
