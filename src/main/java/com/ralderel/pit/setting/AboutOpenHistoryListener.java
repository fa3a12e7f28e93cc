/*
 * Opens VerHistoryActivity from the about screen when its view is clicked, using an explicit
 * intent with no extras or transition.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

final class AboutOpenHistoryListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutOpenHistoryListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, VerHistoryActivity.class);
        activity.startActivity(intent);
    }
}
