/*
 * Adapter for a JSON array of records that builds each row as a new JsonRowView from its record,
 * using the cell height and cell list given to the constructor.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.view.View;

import com.ralderel.common.item.ItemInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTableAdapter extends DataListAdapter {

	public JsonTableAdapter(Context context, JSONArray data, int cellHeight, List<ItemInfo> cellList)
	{
		super(context, data, cellHeight, cellList);
	}
	
	@Override
	public View createView(Context context, int position, JSONObject data) {		
		return new JsonRowView(context, position, data, cellHeight, cellList);
	}
}
