/*
 * init and the setters store settings in unsynchronized fields that each post call reads, so they
 * must be set before posting. post form-encodes the request, writes it in fixed-length mode, and
 * reads the body from the input or error stream depending on the status. It turns any IOException
 * into code -1, always disconnects, and records the elapsed time. getInfo is separate and only
 * needs the Context given to init.
 */
package com.ralderel.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 访问平台/租户服务器的客户端：
 * POST 基础地址 + 处理程序路径 + "?function=功能名"，表单字段 requestData(请求JSON)、function、token、appCode、deviceId。
 * 网络异常时返回 code -1，content 为错误信息。
 */
public class HttpClient2 {
	/**
	 * Used only by getInfo.
	 */
	private Context context;
	private String appCode = "";
	private String deviceId = "";
	private String token = "";
	private String url = "";
	private String handlerPath = "";
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private int timeout = 30000;

	public void init(Context context, String appCode, String deviceId) {
		this.context = context;
		this.appCode = appCode == null ? "" : appCode;
		this.deviceId = deviceId == null ? "" : deviceId;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTimeout(Integer timeout) {
		// Because of unboxing, a null argument throws NullPointerException.
		this.timeout = timeout;
	}

	public void setHandlerPath(String handlerPath) {
		this.handlerPath = handlerPath == null ? "" : handlerPath;
	}

	private static String encode(String text) throws IOException {
		// Null becomes empty; form encoding turns a b&c into a+b%26c.
		return URLEncoder.encode(text == null ? "" : text, "UTF-8");
	}

	// 按行读取返回内容，各行直接相连
	private static String readStream(InputStream inputstream) throws IOException {
		// getErrorStream can return null when there is no body, which gives empty content.
		if (inputstream == null)
			return "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * 发送请求
	 * @param baseUrl 服务器基础地址(以/结尾)，为空时用setUrl的地址
	 * @param function 功能名称
	 * @param requestData 请求JSON
	 */
	public HttpResult post(String baseUrl, String function, String requestData) {
		HttpResult result = new HttpResult();
		result.serviceName = function;
		result.requestInfo = requestData;
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			// A null or empty baseUrl falls back to setUrl's address. The handler path is appended
			// directly, so base B/ and path h give B/h?function=F.
			String base = baseUrl == null || baseUrl.length() == 0 ? url : baseUrl;
			// function travels both in the query string and in the body.
			String body = "requestData=" + encode(requestData) + "&function=" + encode(function)
					+ "&token=" + encode(token) + "&appCode=" + encode(appCode) + "&deviceId=" + encode(deviceId);
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(base + handlerPath + "?function=" + encode(function)).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
			// Fixed-length mode needs the exact byte count, so the length of the UTF-8 byte array
			// is used, not the string's length.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.flush();
			out.close();
			result.code = conn.getResponseCode();
			// Status 400 and above reads the error stream, since getInputStream throws for those
			// statuses.
			result.content = readStream(result.code >= 400 ? conn.getErrorStream() : conn.getInputStream());
		} catch (IOException e) {
			// Only IOException is caught; when the exception has no message, its toString is used
			// instead.
			result.code = -1;
			result.content = e.getMessage() == null ? e.toString() : e.getMessage();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		result.elapsed = System.currentTimeMillis() - start;
		// detail is a line break followed by the time, such as 532ms.
		result.detail = "\n" + result.elapsed + "ms";
		return result;
	}

	/**
	 * 当前网络类型，无网络时为""
	 */
	public String getInfo() {
		if (context == null)
			return "";
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "";
		String sub = info.getSubtypeName();
		// Joins type and subtype: MOBILE and LTE give MOBILE LTE, and an empty subtype leaves only
		// the type.
		return info.getTypeName() + (sub == null || sub.length() == 0 ? "" : " " + sub);
	}
}
