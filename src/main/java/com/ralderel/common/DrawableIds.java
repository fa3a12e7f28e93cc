/*
 * Copies drawable resource ids from R.drawable into named int constants, set when the class
 * initialises, so other code can reach images through one class. Field names do not follow one
 * style. Some are camelCase forms of snake_case resources, such as alternateIcon for
 * alternate_icon and listItemBgFirst for list_item_bg_first. Others keep the resource's own name,
 * such as btn_disabled and row_selected.
 */
package com.ralderel.common;

/**
 * 图片资源标识
 */
public final class DrawableIds {

	public static final int alternateIcon = R.drawable.alternate_icon;
	public static final int attachmentAudio = R.drawable.attachment_audio;
	public static final int attachmentImage = R.drawable.attachment_image;
	public static final int btn_disabled = R.drawable.btn_disabled;
	public static final int btn_enabled = R.drawable.btn_enabled;
	public static final int candidate_normal = R.drawable.candidate_normal;
	public static final int candidate_selected = R.drawable.candidate_selected;
	public static final int content_bg = R.drawable.content_bg;
	public static final int defaultIcon = R.drawable.default_icon;
	public static final int edit_clear = R.drawable.edit_clear;
	public static final int listItemBgFirst = R.drawable.list_item_bg_first;
	public static final int listItemBgLast = R.drawable.list_item_bg_last;
	public static final int listItemBgMiddle = R.drawable.list_item_bg_middle;
	public static final int listItemBgSingle = R.drawable.list_item_bg_single;
	public static final int rowSelfIcon = R.drawable.row_self_icon;
	public static final int row_selected = R.drawable.row_selected;
	public static final int titleBackground = R.drawable.title_background;
}
