/*
 * Holds small string checks, an MD5 hex digest, random identifiers, key-value splitting into JSON
 * and names for network type codes. All methods are static and keep no state; several are aliases,
 * such as isNumber for isNumeric and generateToken for newId.
 */
package com.ralderel.core.settings;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串辅助方法
 */
public class StringUtils {

	/** 网络状态码：无网络 */
	public static final int DEFAULT_CODE = -1;

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(String text) {
		// Text of only whitespace, such as three spaces, is blank but not empty.
		return text == null || text.trim().length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static String normalize(String text) {
		return nullToEmpty(text).trim();
	}

	public static boolean containsChinese(String text) {
		if (text == null) return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only the basic CJK Unified Ideographs range counts; extension characters and Chinese
			// punctuation do not.
			if (c >= '\u4e00' && c <= '\u9fa5') return true;
		}
		return false;
	}

	/** 整数（仅数字） */
	public static boolean isNumeric(String text) {
		// Empty text, signs and decimal points fail, so -1 and 1.5 are not numeric.
		return text != null && text.matches("\\d+");
	}

	public static boolean isNumber(String text) {
		return isNumeric(text);
	}

	/**
	 * 密码编码：UTF-8 字节的 MD5，32 位小写十六进制（null 按空串处理）。
	 * 结果只含 [0-9a-f]，可直接放进 JSON 字符串。
	 */
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(nullToEmpty(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Shifting and masking each half-byte avoids sign extension on negative bytes:
				// byte 0xA3 gives a then 3. Each byte always yields two characters, 32 in total.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Failures are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** 新的唯一标识 */
	public static String newId() {
		return UUID.randomUUID().toString();
	}

	public static String newFileName() {
		// Removing the four hyphens leaves 32 hex characters.
		return newId().replace("-", "");
	}

	public static String generateToken() {
		return newId();
	}

	/** 拆分 "k1=v1&lt;sep&gt;k2=v2"，值按原样保留（第一个 '=' 之后的全部内容） */
	public static JSONObject parseKeyValues(String text, String separator) throws JSONException {
		JSONObject result = new JSONObject();
		// Pattern.quote makes separators such as | or . literal rather than regex. A null text
		// splits into one empty part and yields an empty object.
		for (String part : nullToEmpty(text).split(java.util.regex.Pattern.quote(separator))) {
			int i = part.indexOf('=');
			// i > 0 skips parts without '=' and parts that start with it, and a repeated key keeps
			// its last value. For example, a=1;b=x=y with separator ; gives a = 1 and b = x=y,
			// with the key trimmed and the value untouched.
			if (i > 0) {
				result.put(part.substring(0, i).trim(), part.substring(i + 1));
			}
		}
		return result;
	}

	/** 网络状态码（ConnectivityManager.TYPE_*）的名称 */
	public static String codeToName(int code) {
		switch (code) {
			// 0 and 1 match ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; any other type, such as
			// Ethernet, is named as another network.
			case DEFAULT_CODE: return "无网络";
			case 0: return "移动网络";
			case 1: return "WIFI";
			default: return "其他网络";
		}
	}
}
