/*
 * Receives the id of a failed request and the exception that describes the failure.
 */
package com.ralderel.util;

public abstract interface ErrorCallback {
	public abstract void onError(int requestId, Exception exception);
}
