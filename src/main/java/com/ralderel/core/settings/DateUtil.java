/*
 * Converts between millisecond timestamps, Date objects and text for requests and screens, and
 * adds JSON quoting, Base64, HTML and pinyin-initial helpers. Most public methods are thin aliases
 * that forward to a few core methods: format(long) and format(Date, String) for output,
 * parse(String) for input, quote for JSON values and toPlainText for HTML. Every call builds its
 * own SimpleDateFormat, so no formatter instance is shared between threads. The only mutable state
 * is the public lastTime field, which starts at DEFAULT_TIME.
 */
package com.ralderel.core.settings;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralderel.common.rights.AppConfig;

/**
 * 日期、JSON 文本与编码辅助方法。
 * 请求中的时间以 JSON 字符串 "yyyy-MM-dd HH:mm:ss" 发送（format(long)、formatTime、toJson* 等返回的文本带引号，
 * 可直接拼进请求）；界面显示用 formatDate(Date) 等返回不带引号的文本。
 * 解析接受 "/Date(毫秒[±hhmm])/"、毫秒数、"yyyy-MM-dd[ HH:mm[:ss[.SSS]]]"（也接受 'T' 与 '/' 分隔）。
 */
public final class DateUtil {

	/** 从未同步的时间戳（1900-01-01） */
	public static final Long DEFAULT_TIME = AppConfig.minDate;
	public static Long lastTime = DEFAULT_TIME;

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * parse(String) tries these in this order, and each pattern must consume the whole text, so
	 * 2024-05-01 10:20 fails the first two and matches the third.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", DATE_TIME, "yyyy-MM-dd HH:mm", DATE };

	// ---- JSON 时间文本（带引号） ----

	public static String format(long time) {
		// Formats in the device's default time zone with US-locale digits, then wraps the result
		// in JSON double quotes, giving for example 2024-05-01 10:20:30 inside quotes.
		return quote(format(new Date(time), DATE_TIME));
	}

	/**
	 * formatTime, toJsonTime, toJsonDate, formatMillis and formatDate(long) all return exactly
	 * format(long), so even the date-named ones keep hours, minutes and seconds.
	 */
	public static String formatTime(long time) {
		return format(time);
	}

	public static String toJsonTime(long time) {
		return format(time);
	}

	public static String toJsonDate(long time) {
		return format(time);
	}

	public static String formatMillis(long time) {
		return format(time);
	}

	public static String formatDate(long time) {
		return format(time);
	}

	/**
	 * A null date throws NullPointerException here, unlike format(Date, String), which returns an
	 * empty string.
	 */
	public static String toTimeValue(Date date) {
		return format(date.getTime());
	}

	// ---- 显示文本 ----

	public static String format(Date date, String pattern) {
		// Locale.US keeps ASCII digits and English month names whatever the device language is.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	public static String formatDate(Date date) {
		return format(date, DATE);
	}

	public static String formatDateTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	public static String formatNumber(double value, String pattern) {
		// DecimalFormat uses the default locale's symbols, so the decimal separator can differ
		// between devices; with pattern 0.00, 3.14159 gives 3.14.
		return new DecimalFormat(pattern).format(value);
	}

	/** 当天的目录名，如 20240501 */
	public static String currentDate() {
		return format(new Date(), "yyyyMMdd");
	}

	// ---- 解析 ----

	public static Date parse(String text) {
		// Null and blank text give null, and so does text no pattern matches, but a malformed or
		// overflowing number in the /Date( or all-digit form throws NumberFormatException from
		// Long.parseLong.
		if (text == null) return null;
		String s = text.trim();
		if (s.length() == 0) return null;
		if (s.startsWith("/Date(")) {
			// "/Date(1388505600000+0800)/": 毫秒数是 UTC，时区后缀只作显示用
			int end = s.indexOf(')');
			// Without a closing parenthesis the rest of the text is taken, so /Date(1388505600000
			// still gives 1388505600000.
			String ms = s.substring(6, end < 0 ? s.length() : end);
			// The tz > 0 test keeps a leading minus as the sign: in -86400000 the last '-' is at
			// index 0, so the whole text is parsed as a negative time; in 1388505600000+0800 the
			// offset starts at index 13 and is cut off.
			int tz = Math.max(ms.lastIndexOf('+'), ms.lastIndexOf('-'));
			return new Date(Long.parseLong(tz > 0 ? ms.substring(0, tz) : ms));
		}
		// Any all-digit text counts as epoch milliseconds, so 20240501 means that many
		// milliseconds after 1970, not a calendar date.
		if (s.matches("-?\\d+")) return new Date(Long.parseLong(s));
		// Turns ISO-style 2024-05-01T10:20 and slash dates such as 2024/05/01 into the
		// dash-and-space form the patterns expect.
		s = s.replace('T', ' ').replace('/', '-');
		for (String pattern : PATTERNS) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing rejects out-of-range fields such as 2024-02-30 instead of rolling
			// them over into March.
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			// A pattern that stops before the end, such as yyyy-MM-dd on 2024-05-01 10:20, is
			// rejected so that a later pattern can match.
			if (d != null && pos.getIndex() == s.length()) return d;
		}
		return null;
	}

	public static Date parse(String text, String pattern) {
		if (text == null) return null;
		// Unlike parse(String), this version is lenient, does not trim, ignores any text after the
		// match and returns null when nothing matches.
		return new SimpleDateFormat(pattern, Locale.US).parse(text, new ParsePosition(0));
	}

	/**
	 * parseDate, parseDateTime, parseBizDate, parseJsonDate and formatDate(String) all hand the
	 * text unchanged to parse(String).
	 */
	public static Date parseDate(String text) {
		return parse(text);
	}

	public static Date parseDateTime(String text) {
		return parse(text);
	}

	public static Date parseBizDate(String text) {
		return parse(text);
	}

	public static Date parseJsonDate(String text) {
		return parse(text);
	}

	/** 解析日期文本（同 parse） */
	public static Date formatDate(String text) {
		return parse(text);
	}

	/** 毫秒数；无法解析时为 0 */
	public static long parseTime(String text) {
		Date d = parse(text);
		// Callers cannot tell unparseable text from the epoch instant, which also yields 0;
		// fromJsonDate returns this same value.
		return d == null ? 0L : d.getTime();
	}

	public static long fromJsonDate(String text) {
		return parseTime(text);
	}

	// ---- 日期计算 ----

	public static Date now() {
		return new Date();
	}

	public static Long daysLater(int days) {
		// The long constant forces long multiplication, so a large day count does not overflow
		// int: days = 2 adds 172800000 ms, and negative days go back in time. Every day counts as
		// exactly 24 hours.
		return Long.valueOf(System.currentTimeMillis() + days * 86400000L);
	}

	public static long getTimeAfterDays(int days) {
		return daysLater(days).longValue();
	}

	public static Date truncateToDay(Date date) {
		// Uses the default time zone, so the result is local midnight; a null date throws.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	// ---- JSON 值 ----

	/** 带引号并转义的 JSON 字符串；null 为 "" */
	public static String quote(String text) {
		// org.json escapes quotes, backslashes and control characters, so the result can be
		// spliced into request JSON text.
		return JSONObject.quote(text);
	}

	/**
	 * toJsonString and toJsonValue are plain aliases of quote.
	 */
	public static String toJsonString(String text) {
		return quote(text);
	}

	public static String toJsonValue(String text) {
		return quote(text);
	}

	/** 字节的 Base64 JSON 字符串；null 为 "" */
	public static String encodeBytes(byte[] data) {
		// NO_WRAP keeps the Base64 on one line, so no newline has to be escaped inside the quoted
		// value.
		return quote(data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP));
	}

	public static String toJsonBase64(byte[] data) {
		return encodeBytes(data);
	}

	/** Base64 文本（可带 "/Base64(...)/" 外壳）解码；空文本为 null */
	public static byte[] decodeBase64(String text) {
		if (text == null) return null;
		String s = text.trim();
		if (s.startsWith("/Base64(")) {
			// Drops the 8-character /Base64( prefix and, when present, the trailing )/; if the
			// closing part is missing, the rest of the text is kept as it is.
			s = s.substring(8, s.endsWith(")/") ? s.length() - 2 : s.length());
		}
		// Base64.DEFAULT accepts input wrapped with line breaks; invalid Base64 throws
		// IllegalArgumentException rather than returning null.
		return s.length() == 0 ? null : Base64.decode(s, Base64.DEFAULT);
	}

	public static Bitmap toBitmap(byte[] data) {
		// BitmapFactory returns null for bytes it cannot decode as an image.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// ---- 文本 ----

	/** HTML 片段转纯文本：&lt;br&gt; 换行，去掉其他标签，还原常用实体 */
	public static String toPlainText(String text) {
		if (text == null) return "";
		// Tags are stripped only after br has become a newline, so line breaks survive, and &amp;
		// is decoded last, so &amp;lt; becomes the literal text &lt; rather than <.
		return text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}

	public static String decodeMemo(String text) {
		return toPlainText(text);
	}

	public static String formatText(String text) {
		return toPlainText(text);
	}

	/** 纯文本转 HTML：转义并把换行变成 &lt;br/&gt; */
	public static String toHtml(String text) {
		if (text == null) return "";
		// & is escaped first so the entities added next are not escaped twice, and a CRLF pair is
		// folded to one newline first, so it yields one br tag, not two.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	// GB2312 一级汉字按拼音排序，各声母首字的区位码
	private static final int[] GB_BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** 拼音首字母（大写）；字母数字照抄，其他字符（含二级汉字）略过 */
	public static String getSearchCode(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) return "";
		// GBK is a superset of GB2312, so a first-level character encodes to the same two bytes
		// the bounds table is written in.
		Charset gbk = Charset.forName("GBK");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// ASCII letters and digits are uppercased and kept, while punctuation and spaces are
			// dropped, so ab 1-c gives AB1C.
			if (c < 0x80) {
				if (Character.isLetterOrDigit(c)) sb.append(Character.toUpperCase(c));
				continue;
			}
			byte[] b = String.valueOf(c).getBytes(gbk);
			// A character GBK cannot encode becomes a single replacement byte and is skipped here.
			if (b.length != 2) continue;
			// Masking with 0xff undoes sign extension: bytes 0xB0 and 0xA1 give 0xB0A1 rather than
			// a negative number.
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			for (int k = 0; k < GB_LETTERS.length(); k++) {
				// The k-th letter covers codes from GB_BOUNDS[k] up to, but not including,
				// GB_BOUNDS[k + 1]. The 23 letters use all 24 bounds, and a code outside the whole
				// span adds nothing.
				if (code >= GB_BOUNDS[k] && code < GB_BOUNDS[k + 1]) {
					sb.append(GB_LETTERS.charAt(k));
					break;
				}
			}
		}
		return sb.toString();
	}
}
