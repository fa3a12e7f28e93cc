/*
 * Display state of one schedule grid cell, built and read by ScheduleActivity.fillScheduleGrid. It
 * holds a type ("Text", "Image" or "None"), text, a bold flag, an image resource, the server
 * records for its day and period, and extra values. A cell starts black, unclickable and with
 * image 0, and enableClick is the only way to make it clickable.
 */
package com.ralderel.pit.register;

import android.graphics.Color;

import java.util.HashMap;

import org.json.JSONArray;

final class ScheduleCellData  {
	private int textColor;
	boolean clickable;
	private String text;
	private String type;
	private int cellImage;
	private JSONArray cellItems;
	private HashMap extras;
	final ScheduleActivity screen;
	boolean bold;
	
	/**
	 * A placeholder of type "None" with empty text.
	 */
	public ScheduleCellData(ScheduleActivity screen) {
		this(screen, "None","");
	}
	
	public ScheduleCellData(ScheduleActivity screen, String text) {
		this(screen, text, false);
	}
	
	public ScheduleCellData(ScheduleActivity screen, String text, boolean bold) {
		this(screen, "Text", text, bold);
	}

	private ScheduleCellData(ScheduleActivity screen, String type, String text) {
		this(screen, type, text, false);
	}

	private ScheduleCellData(ScheduleActivity screen, String type,
			String text, boolean bold) {
		this.screen = screen;
		clickable = false;
		setType(type);
		this.text = text;
		textColor = Color.BLACK;
		this.bold = bold;
		clickable = false;
	}

	public final Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}

	/**
	 * The array is created on first use and kept, so records put into the returned array stay in
	 * the cell.
	 */
	public final JSONArray getItems() {
		cellItems = cellItems == null ? new JSONArray() : cellItems;
		return cellItems;
	}

	/**
	 * The map is created on the first put, and getExtra returns null until then.
	 */
	public final void putExtra(String key, Object val) {
		if (extras == null) {
			extras = new HashMap();
		}
		extras.put(key, val);
	}
	
	public final void setImageRes(int res) {
		this.cellImage = res;
	}
	
	public final void enableClick() {
		clickable = true;
	}
	
	public final void setType(String type) {
		this.type = type;
	}
		
	public final int getTextColor() {
		return textColor;
	}		
	
	public final String getType() {
		return type;
	}
	
	public final int getImageRes() {
		return cellImage;
	}
		
	public final String getText() {
		return text;
	}	
}
