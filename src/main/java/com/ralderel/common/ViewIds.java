/*
 * Names the R.id values of on-screen controls, each copied from R.id when the class initialises,
 * so views are found with findViewById through one class. The fields are kept in alphabetical
 * order. Ids that belong together are therefore split apart, such as the start and end date and
 * time pickers.
 */
package com.ralderel.common;

/**
 * 界面控件标识
 */
public final class ViewIds {

	public static final int actionButton = R.id.actionButton;
	public static final int attachmentDelete = R.id.attachmentDelete;
	public static final int attachmentIcon = R.id.attachmentIcon;
	public static final int btn_auto_paint = R.id.btn_auto_paint;
	public static final int btn_blank_paint = R.id.btn_blank_paint;
	public static final int btn_color_palette = R.id.btn_color_palette;
	public static final int btn_filter_paint = R.id.btn_filter_paint;
	public static final int btn_hand = R.id.btn_hand;
	public static final int btn_line_width = R.id.btn_line_width;
	public static final int btn_refresh_paint = R.id.btn_refresh_paint;
	public static final int btn_undo_paint = R.id.btn_undo_paint;
	public static final int candidate_row = R.id.candidate_row;
	public static final int checkView = R.id.checkView;
	public static final int contentLayout = R.id.contentLayout;
	public static final int customTitle = R.id.customTitle;
	public static final int detailLabel = R.id.detailLabel;
	public static final int detailValue = R.id.detailValue;
	/**
	 * endDatePicker and endTimePicker pair with startDatePicker and startTimePicker further down;
	 * alphabetical order separates them.
	 */
	public static final int endDatePicker = R.id.endDatePicker;
	public static final int endTimePicker = R.id.endTimePicker;
	public static final int goBack = R.id.goBack;
	public static final int graffiti_layout = R.id.graffiti_layout;
	public static final int graffiti_view = R.id.graffiti_view;
	/**
	 * key_1 to key_5, key_back, key_grid, the two page keys and key_return form one group of
	 * keyboard ids.
	 */
	public static final int key_1 = R.id.key_1;
	public static final int key_2 = R.id.key_2;
	public static final int key_3 = R.id.key_3;
	public static final int key_4 = R.id.key_4;
	public static final int key_5 = R.id.key_5;
	public static final int key_back = R.id.key_back;
	public static final int key_grid = R.id.key_grid;
	public static final int key_next_page = R.id.key_next_page;
	public static final int key_prev_page = R.id.key_prev_page;
	public static final int key_return = R.id.key_return;
	/**
	 * EditableLabel looks up this id inside each inflated text label and casts the result to
	 * EditText, so the view carrying it must be an EditText.
	 */
	public static final int label_text = R.id.label_text;
	public static final int list = R.id.list;
	public static final int listFooter = R.id.listFooter;
	public static final int nodeCount = R.id.nodeCount;
	/**
	 * paintView, seekBar and valueText share their names with PaintWidthDialog fields that
	 * PaintWidthSeekListener updates on each seek bar change.
	 */
	public static final int paintView = R.id.paintView;
	public static final int rangeSeparator = R.id.rangeSeparator;
	public static final int refreshButton = R.id.refreshButton;
	public static final int seekBar = R.id.seekBar;
	public static final int sheetList = R.id.sheetList;
	public static final int sheetName = R.id.sheetName;
	public static final int sheetTime = R.id.sheetTime;
	public static final int signature_view = R.id.signature_view;
	public static final int startDatePicker = R.id.startDatePicker;
	public static final int startTimePicker = R.id.startTimePicker;
	public static final int sublistrow_id = R.id.sublistrow_id;
	public static final int sublistrow_name = R.id.sublistrow_name;
	public static final int sublistrow_qty = R.id.sublistrow_qty;
	public static final int suggestion_bar = R.id.suggestion_bar;
	public static final int textOrder = R.id.textOrder;
	public static final int valueText = R.id.valueText;
	public static final int verBuild = R.id.verBuild;
	public static final int verLastModify = R.id.verLastModify;
	public static final int verMemo = R.id.verMemo;
	public static final int verVersion = R.id.verVersion;
}
