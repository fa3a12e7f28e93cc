/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.ralderel.util;

public abstract interface SimpleCallback {
	public abstract void onDone();
}
