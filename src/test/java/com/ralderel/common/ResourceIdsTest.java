/*
 * Checks under Robolectric that the ids the code holds resolve to real resources: the attr ids run
 * consecutively across nine arrays, three arrays start at named attrs, the string id has text, and
 * the style id is floating.
 */
package com.ralderel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric resource ids that the code holds resolve to the resources they stand for. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void heldIdsResolveToTheirResources() {
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();
		int[][] arrays = { StyleableIds.colorAttrs, StyleableIds.pagingAttrs, StyleableIds.titleAttrs,
				StyleableIds.borderAttrs, StyleableIds.buttonAttrs, StyleableIds.iconAttrs,
				StyleableIds.tagAttrs, StyleableIds.shadowAttrs, StyleableIds.itemAttrs };
		// The nine arrays must hold consecutive attr ids starting at 0x7f010000, in the order
		// listed.
		int expected = 0x7f010000;
		for (int[] array : arrays) {
			for (int id : array) {
				assertEquals(expected++, id);
				assertEquals("attr", res.getResourceTypeName(id));
			}
		}
		// After the loop expected is one past the last id, so 0x7f01001b means the arrays hold 27
		// ids in all.
		assertEquals(0x7f01001b, expected);
		assertEquals("format", res.getResourceEntryName(StyleableIds.borderAttrs[0]));
		assertEquals("mask", res.getResourceEntryName(StyleableIds.shadowAttrs[0]));
		assertEquals("shadowImage", res.getResourceEntryName(StyleableIds.itemAttrs[0]));

		assertEquals("string", res.getResourceTypeName(StringIds.stringId));
		assertTrue(context.getString(StringIds.stringId).length() > 0);

		assertEquals("style", res.getResourceTypeName(SingleIds.singleId));
		// Reading windowIsFloating through the theme checks that singleId names a style which sets
		// it to true.
		TypedArray a = context.getTheme().obtainStyledAttributes(SingleIds.singleId,
				new int[] { android.R.attr.windowIsFloating });
		assertTrue("a Dialog theme floats", a.getBoolean(0, false));
		a.recycle();
	}
}
