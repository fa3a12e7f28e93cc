package com.ralderel.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft-keyboard handling for screens that are about to change or close.
 */
public final class ActivityUtil {

	private ActivityUtil() {
	}

	/** Hides the soft keyboard shown for view (or, when null, for the focused view). */
	public static void hideKeyboard(Activity activity, View view) {
		if (view == null) {
			view = activity.getCurrentFocus();
		}
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity, null);
	}

	public static void hideInput(Activity activity, View view) {
		hideKeyboard(activity, view);
	}

	/** What a screen does before it finishes: the keyboard goes away with it. */
	public static void beforeFinish(Activity activity) {
		hideKeyboard(activity, null);
	}

	public static void finishAll(Activity activity) {
		beforeFinish(activity);
	}

	public static void closeAll(Activity activity) {
		beforeFinish(activity);
	}
}
