package com.ralderel.launch;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host answers getParent() as Android does: the tab host that embedded the activity (set when
 * LocalActivityManager attached it). Robolectric's default shadow answers from a field of its own (null),
 * so a tab page's getParent().overridePendingTransition(...) failed.
 */
@Implements(Activity.class)
public class RealActivityParent extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
