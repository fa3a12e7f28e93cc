/*
 * Stand-in for the UnionPay plugin's com.pay.plugin.PayPlugin, which no registry serves.
 */
package com.pay.plugin;

import android.content.Context;

public final class PayPlugin {

	private PayPlugin() {
	}

	/** Tells the plugin that it failed to start; the stand-in plugin keeps no state to reset. */
	public static void notifyFailure(Context context) {
	}
}
