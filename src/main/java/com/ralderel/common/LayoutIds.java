/*
 * Collects layout resource ids from R.layout under names other code uses, each holding the value
 * of its R field. Some names are camelCase forms of snake_case resources, such as dateRangePicker
 * for date_range_picker and paintWidthDialog for paint_width_dialog. The rest repeat the resource
 * name exactly, so look up the R name before renaming or adding one.
 */
package com.ralderel.common;

/**
 * 布局资源标识
 */
public final class LayoutIds {

	public static final int attachmentItem = R.layout.attachment_item;
	public static final int customtitlelayout2 = R.layout.customtitlelayout2;
	public static final int dateRangePicker = R.layout.date_range_picker;
	public static final int frameworklayout = R.layout.frameworklayout;
	public static final int image_edit = R.layout.image_edit;
	public static final int keyboard_panel = R.layout.keyboard_panel;
	public static final int keyboard_row = R.layout.keyboard_row;
	public static final int listfooter = R.layout.listfooter;
	public static final int paintWidthDialog = R.layout.paint_width_dialog;
	public static final int sublistlayout = R.layout.sublistlayout;
	public static final int sublistrow = R.layout.sublistrow;
	public static final int text_label = R.layout.text_label;
	public static final int usersignature = R.layout.usersignature;
	public static final int verhistory = R.layout.verhistory;
}
