/*
 * Single-method callback that receives two strings, named xmlPath and pngPath.
 */
package com.ralderel.util;

public abstract interface StringPairCallback {
	public abstract void onValues(String xmlPath, String pngPath);
}
