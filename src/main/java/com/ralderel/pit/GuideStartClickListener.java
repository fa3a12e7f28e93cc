/*
 * Start-button listener that saves the version info, opens SmartPitMainActivity with a slide
 * transition and finishes the guide.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

final class GuideStartClickListener
    implements android.view.View.OnClickListener
{
    final GuideActivity activity;

    GuideStartClickListener(GuideActivity guideactivity)
    {
        activity = guideactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The version is recorded before leaving the guide.
        GuideActivity.saveVersionInfo(activity);
        Intent intent = new Intent();
        intent.setClass(activity, com.ralderel.pit.SmartPitMainActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to apply to this change of screen.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // Finishing takes the guide off the back stack, so Back from the main screen does not
        // return to it.
        activity.finish();
    }
}
