package com.ralderel.util;

public abstract interface ErrorCallback {
	public abstract void onError(int paramInt, Exception exception);
}
