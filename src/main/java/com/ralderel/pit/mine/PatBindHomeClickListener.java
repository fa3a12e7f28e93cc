/*
 * Returns to the main hospital screen. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
 * existing main screen in the task instead of stacking a new copy on top.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class PatBindHomeClickListener implements View.OnClickListener {

    PatBindHomeClickListener(PatBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, HospMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    final PatBindActivity activity;
}
