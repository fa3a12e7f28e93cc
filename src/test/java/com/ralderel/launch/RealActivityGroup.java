package com.ralderel.launch;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host runs ActivityGroup's own code: Robolectric's default shadow answers getCurrentActivity() from a
 * field of its own (null) instead of the LocalActivityManager, so a tab screen never saw its current page.
 */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
