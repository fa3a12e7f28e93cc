/*
 * Holds one server reply plus public fields set by callers, such as timings, packageNo and state.
 * The parsing constructor keeps the whole reply along with its Code, Msg and Tables. Every getter
 * alias funnels into table, getArray, getString or getBoolean, or reads the reply directly with a
 * default. Before parsing succeeds, or after release, those getters return null, empty text or 0,
 * except getTotalCount, which returns 1.
 */
package com.ralderel.core.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * 服务器返回结果：
 * {"Code":1,"Msg":"","Tables":{"名称":{"LastTime":"…","EmptyData":1,"Rows":[…]}},
 *  "NextReqNo":"","RemainCount":0,"TotalCount":1,"BizDataCount":0,"Params":…,"Extra":{}}
 * 字段code是传输状态(200成功，-1失败)，getCode()等是业务结果(1成功，0失败)。
 */
public class ServerResponse {
	/** HTTP状态，-1表示网络失败 */
	public int code;
	public String serviceName;
	public String requestInfo;
	public Long networkTime;
	public Long parseTime;
	public int packageNo;
	public Object actionType;
	public Object params;
	/** 队列状态：0新建，1更新中，2已更新 */
	public int state;
	public Object tag;
	public Object extra;

	/**
	 * Business result; it stays 0 when the content is not a JSON object or has no Code.
	 */
	private int result;
	private String message = "";
	private JSONObject tables;
	private JSONObject reply;

	/** 本地失败结果 */
	public ServerResponse(String message) {
		this.message = message == null ? "" : message;
	}

	/** 解析服务器返回的内容，不是JSON时内容即为错误信息 */
	public ServerResponse(String content, byte flag) {
		Object value = null;
		try {
			// 只读第一个JSON值，后面附加的计时信息不影响解析
			value = new JSONTokener(content == null ? "" : content).nextValue();
		} catch (JSONException e) {
			value = null;
		}
		// A parse failure, or a top-level array or primitive, keeps result 0 and uses the raw text
		// as the message: content Timeout gives message Timeout and getCode() 0.
		if (!(value instanceof JSONObject)) {
			message = content == null ? "" : content;
			return;
		}
		reply = (JSONObject) value;
		result = reply.optInt("Code", 0);
		// isNull is checked first because optString turns a JSON null into the text null.
		message = reply.isNull("Msg") ? "" : reply.optString("Msg", "");
		tables = reply.optJSONObject("Tables");
	}

	public int getCode() {
		return result;
	}

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return result;
	}

	public int getResultCode() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	private JSONObject table(String name) {
		// Null when Tables is absent or has no object under that name.
		return tables == null ? null : tables.optJSONObject(name);
	}

	/** 数据表的行，表不存在时为null */
	public JSONArray getArray(String name) {
		JSONObject table = table(name);
		return table == null ? null : table.optJSONArray("Rows");
	}

	public JSONArray getTable(String name) {
		return getArray(name);
	}

	public JSONArray getData(String name) {
		return getArray(name);
	}

	public JSONArray getJSONArray(String name) {
		return getArray(name);
	}

	public JSONArray getDataArray(String name) {
		return getArray(name);
	}

	/** 数据表的属性(如LastTime)，不存在时为"" */
	public String getString(String name, String attr) {
		JSONObject table = table(name);
		// A JSON null attribute, such as LastTime:null, reads as empty rather than the text null.
		if (table == null || table.isNull(attr))
			return "";
		return table.optString(attr, "");
	}

	public String getTableAttribute(String name, String attr) {
		return getString(name, attr);
	}

	public String getValue(String name, String attr) {
		return getString(name, attr);
	}

	public String getAttribute(String name, String attr) {
		return getString(name, attr);
	}

	public String getLastTime(String name, String attr) {
		return getString(name, attr);
	}

	/** 数据表的标志(如EmptyData)：1、true、"1"、"true"为真 */
	public boolean getBoolean(String name, String attr) {
		String value = getString(name, attr);
		// EmptyData 1 or "1" reads as "1", and true or TRUE reads as true; anything else, or a
		// missing attribute, is false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public boolean getTableFlag(String name, String attr) {
		return getBoolean(name, attr);
	}

	public boolean getTableParam(String name, String attr) {
		return getBoolean(name, attr);
	}

	public boolean getFlag(String name, String attr) {
		return getBoolean(name, attr);
	}

	/**
	 * Returns the same flag as 1 or 0.
	 */
	public int isEmptyData(String name, String attr) {
		return getBoolean(name, attr) ? 1 : 0;
	}

	/** 所有数据表的行数合计 */
	public int getRowCount() {
		// Tables without a Rows array add nothing.
		int count = 0;
		if (tables != null) {
			Iterator keys = tables.keys();
			while (keys.hasNext()) {
				JSONArray rows = getArray((String) keys.next());
				if (rows != null)
					count += rows.length();
			}
		}
		return count;
	}

	public int getCount() {
		return getRowCount();
	}

	public int getRecordCount() {
		return getRowCount();
	}

	public int getDataCount() {
		return getRowCount();
	}

	public int getDataSize() {
		return getRowCount();
	}

	public int getTableCount() {
		// Counts every entry in Tables, with or without rows.
		return tables == null ? 0 : tables.length();
	}

	public int getRemainCount() {
		return reply == null ? 0 : reply.optInt("RemainCount", 0);
	}

	public int getTotalCount() {
		// Defaults to 1, not 0, when there is no reply or no TotalCount.
		return reply == null ? 1 : reply.optInt("TotalCount", 1);
	}

	public String getNextReqNo() {
		return reply == null || reply.isNull("NextReqNo") ? "" : reply.optString("NextReqNo", "");
	}

	public int getBizDataCount() {
		return reply == null ? 0 : reply.optInt("BizDataCount", 0);
	}

	public Object getParams() {
		return reply == null ? null : reply.opt("Params");
	}

	public JSONObject getExtra() {
		return reply == null ? null : reply.optJSONObject("Extra");
	}

	/** 释放解析的数据 */
	public void release() {
		// code, message and the public fields are kept; the table getters then return their
		// defaults.
		tables = null;
		reply = null;
	}
}
