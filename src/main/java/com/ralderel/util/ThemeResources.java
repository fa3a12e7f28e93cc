/*
 * Resolves resource ids through the current theme and holds the theme choice in static state.
 * setTheme picks a themeList entry by code and sets themeSuffix and themeFlag. getResourceId and
 * its drawable, style and layout wrappers then prefer a resource whose name ends in that suffix.
 * The class also converts dip and pixel sizes and checks the inherited tenantId.
 */
package com.ralderel.util;

import android.content.Context;
import android.util.TypedValue;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.core.settings.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThemeResources extends AppConfig {

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getResourceId(context, name, "style");
	}

	/**
	 * Unit 0 is pixels, so the value comes back unchanged except for truncation: 12.7 gives 12.
	 */
	public static int pxToPixels(Context context, float pixels) {
		return (int) TypedValue.applyDimension(0, pixels, context.getResources().getDisplayMetrics());
	}

	public static boolean titleHidden;
	public static boolean platformSelecting;
	public static boolean exportDbEnabled;
	public static String versionPrefix = "";

	public static final List themeList;
	public static int themeFlag;
	public static String themeSuffix;
	static {
		themeSuffix = "";
		themeFlag = 1;
		themeList = new ArrayList();

		Map theme = new HashMap();
		theme.put("Code", "Normal");
		theme.put("Name", "常规");
		theme.put("Puffix", "");
		themeList.add(theme);

		theme = new HashMap();
		theme.put("Code", "Metro");
		theme.put("Name", "Metro");
		theme.put("Puffix", "_metro");
		themeList.add(theme);
	}

	public static int dipToPixels(Context context, float dips) {
		// Unit 1 is dip, scaled by screen density, so 10 dip at density 1.5 gives 15.
		return (int) TypedValue.applyDimension(1, dips, context.getResources().getDisplayMetrics());
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	// Prefers the resource carrying the current theme suffix, falling back to the plain name
	public static int getResourceId(Context context, String name, String type) {
		int id = 0;
		if (!StringUtils.isEmpty(name)) {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
			// With suffix _metro, name bg looks up bg_metro and keeps it if found, else keeps bg;
			// an empty name returns 0.
			int suffixedId = context.getResources().getIdentifier(name + themeSuffix, type, context.getPackageName());
			if (suffixedId != 0) {
				id = suffixedId;
			}
		}
		return id;
	}

	public static boolean isConfigured() {

		// Returns false when tenantId is "0" or empty.
		return !"0".equals(tenantId) && !"".equals(tenantId);
	}

	// The flag is 2 to the power of the matching theme's index
	public static void setTheme(String theme) {
		if (StringUtils.isEmpty(theme)) {
			theme = "";
		}
		int count = themeList.size();
		for (int index = 0; index < count; ++index) {
			Map entry = (Map) themeList.get(index);
			String code = (String) entry
					.get("Code");
			String suffix = (String) entry
					.get("Puffix");
			if (code.equals(theme)) {
				themeSuffix = suffix;
				// Normal at index 0 gives flag 1 and Metro at index 1 gives 2; empty or unknown
				// codes match nothing and leave the suffix and flag unchanged.
				themeFlag = (int) Math.pow(2.0D, index);
				break;
			}
		}
	}
}
