/*
 * Stand-in for the UnionPay payment plugin's presence check (com.b.b.a_2 in the app's shortened
 * names), which no registry serves. Billing stand-in: the plugin it reports never pays (see com.b.a.a_2).
 */
package com.b.b;

import android.content.Context;

public class a_2 {

	public a_2(Context context) {
	}

	/**
	 * Whether the payment plugin is ready (the real helper installs it from cachePath when missing).
	 * The stand-in plugin is always ready.
	 */
	public boolean a(String cachePath) {
		return true;
	}
}
