package com.ralderel.launch;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host: lets LocalActivityManager start embedded activities (tab pages) under Robolectric. Android 15's
 * ActivityThread asks the system context whether an intent is an SDK-sandbox activity; Robolectric's
 * ActivityThread has no system context (and no package manager behind one), so the answer is given
 * here: no activity of this app is one. Registered in robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
