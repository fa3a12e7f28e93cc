/*
 * Gives three dimension resource ids from R.dimen names in the package's own constant class.
 */
package com.ralderel.common;

/**
 * 尺寸资源标识
 */
public final class DimenIds {

	public static final int clearIconWidth = R.dimen.clearIconWidth;
	public static final int titleTextSize = R.dimen.titleTextSize;
	public static final int title_text = R.dimen.title_text;
}
