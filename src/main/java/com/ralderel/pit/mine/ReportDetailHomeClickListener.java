/*
 * Returns from the report detail page to the main hospital screen. FLAG_ACTIVITY_CLEAR_TOP closes
 * any activities above an existing main screen instead of stacking a new one.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class ReportDetailHomeClickListener implements View.OnClickListener {

    ReportDetailHomeClickListener(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, HospMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    final ReportDetailActivity activity;
}
