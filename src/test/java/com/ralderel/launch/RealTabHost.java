package com.ralderel.launch;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host runs TabHost's own code: Robolectric's default shadows keep tab specs in a list and put
 * no indicators into the TabWidget, so tabs could neither be seen nor tapped.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** TabSpec's own code too (the default shadow keeps the indicator and content to itself). */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
