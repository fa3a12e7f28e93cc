package com.ralderel.util;

public abstract interface StringPairCallback {
	public abstract void onValues(String paramString1, String paramString2);
}
