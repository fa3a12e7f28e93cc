/*
 * Titled layout used as a tab, with its background taken from the theme drawable
 * pub_tab_background_selector.
 */
package com.ralderel.view;

import android.content.Context;

import com.ralderel.common.view.TitledLayout;
import com.ralderel.util.ThemeResources;

/**
 * 标签控件
 * 
 */
public final class TabView extends TitledLayout {
	
	public TabView(Context context, String title) {
		super(context, title);
		setBackgroundResource(ThemeResources.getDrawableId(context, "pub_tab_background_selector"));
	}
}
