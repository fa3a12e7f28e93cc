/*
 * Row view whose data cells read fields from a JSONObject by key with optString and optInt. These
 * give an empty string or 0 for a missing key.
 */
package com.ralderel.common.adapter;

import android.content.Context;

import com.ralderel.common.item.ItemInfo;

import java.util.List;

import org.json.JSONObject;

public class JsonRowView extends BaseRowView
{
	public JsonRowView(Context context, int height, List<ItemInfo> cellList)
	{
		super(context, height, cellList);		
	}
	
	public JsonRowView(Context context, int position, JSONObject data, int height, List<ItemInfo> cellList)
	{
		super(context, data, height, cellList);		
	}	
	
	@Override
	protected final int getIntField(Object data, String key) {
		return ((JSONObject)data).optInt(key);
	}
	
	@Override
	protected final String getStringField(Object data, String key) {
		return ((JSONObject)data).optString(key);
	}
}
