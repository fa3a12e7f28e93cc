/*
 * Plain result holder; release drops content and detail but keeps code and timing.
 */
package com.ralderel.core.http;

/**
 * 一次请求的结果：code为HTTP状态(网络失败为-1)，content为返回内容(失败时为错误信息)。
 */
public class HttpResult {
	public int code;
	public String content;
	public String detail = "";
	public String serviceName;
	public String requestInfo;
	public long elapsed;

	public void release() {
		content = null;
		detail = null;
	}
}
