package com.ralderel.launch;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host: requests to start a screen, as Android records them. A request from a tab's page is logged under the
 * page's embedded id, as Android does, so its result can go to that page (see Program.deliver). And the speech
 * recogniser's stand-in: a RECOGNIZE_SPEECH request made while the user has words to say (the start command's
 * say step) is logged, and the host answers it with them; with none, it throws ActivityNotFoundException, as
 * on a phone without a recogniser. Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {

	/** The user's spoken words waiting for a request, or null. */
	static String spoken;

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
			Activity target, Intent intent, int requestCode, Bundle options) {
		if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction()) && spoken == null) {
			throw new ActivityNotFoundException("No Activity found to handle " + intent);
		}
		if (target != null && ReflectionHelpers.getField(target, "mParent") != null) {
			String embeddedId = ReflectionHelpers.getField(target, "mEmbeddedID");
			return super.execStartActivity(who, contextThread, token, embeddedId, intent, requestCode, options);
		}
		return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
	}
}
