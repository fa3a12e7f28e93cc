/*
 * Factory that ignores both arguments and always returns a new, unconfigured HttpClient2.
 */
package com.ralderel.core.http.factory;

import com.ralderel.core.http.HttpClient2;

public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * 新建访问服务器的客户端，目前只有表单POST方式("httppost")
	 */
	public static HttpClient2 createClient(String kind, String arg) {
		return new HttpClient2();
	}
}
