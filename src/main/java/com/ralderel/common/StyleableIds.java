/*
 * Groups fixed int arrays that are built once in a static initializer. The last four fields point
 * at arrays built earlier rather than copying them, so a change to an element through either name
 * shows under both.
 */
package com.ralderel.common;

/**
 * 界面显示风格属性标识
 * 
 * 
 */
public final class StyleableIds {

	/**
	 * Each array field is final but its elements are not, so any caller can still overwrite
	 * individual entries.
	 */
	public static final int[] tagAttrs;
	public static final int[] pagingAttrs;
	public static final int[] itemAttrs;
	public static final int[] buttonAttrs;
	public static final int[] titleAttrs;
	public static final int[] borderAttrs;
	public static final int[] shadowAttrs;
	public static final int[] iconAttrs;
	public static final int[] colorAttrs;
	public static final int[] SeeImgView;
	public static final int[] TPRGridCell;
	public static final int[] ValView;
	public static final int[] ValAttachmentView;

	static {
		tagAttrs = new int[] { 0x7f010015 };
		// pagingAttrs holds eight entries, the largest group here.
		pagingAttrs = new int[] { 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		itemAttrs = new int[] { 0x7f010018, 0x7f010019, 0x7f01001a };
		buttonAttrs = new int[] { 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010013 };
		titleAttrs = new int[] { 0x7f01000b };
		borderAttrs = new int[] { 0x7f01000c, 0x7f01000d };
		shadowAttrs = new int[] { 0x7f010016, 0x7f010017 };
		iconAttrs = new int[] { 0x7f010014 };
		colorAttrs = new int[] { 0x7f010000, 0x7f010001, 0x7f010002 };
		// Names used by the views for the arrays above.
		SeeImgView = colorAttrs;
		TPRGridCell = titleAttrs;
		ValView = buttonAttrs;
		ValAttachmentView = iconAttrs;
	}
}
