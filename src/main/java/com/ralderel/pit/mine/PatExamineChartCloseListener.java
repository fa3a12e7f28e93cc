/*
 * Click handler that finishes the chart activity, which returns to whichever screen started it.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatExamineChartCloseListener implements View.OnClickListener {

    PatExamineChartCloseListener(PatExamineChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    final PatExamineChartActivity activity;
}
