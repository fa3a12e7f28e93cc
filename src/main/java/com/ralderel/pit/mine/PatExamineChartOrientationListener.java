/*
 * Toggles the chart screen between landscape and portrait. After each tap the button label names
 * the other orientation, which the next tap will switch to.
 */
package com.ralderel.pit.mine;

import android.content.pm.ActivityInfo;
import android.view.View;

final class PatExamineChartOrientationListener implements View.OnClickListener {

    PatExamineChartOrientationListener(PatExamineChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any requested orientation other than landscape, including unspecified, switches to
        // landscape.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.landscapeButton.setText("横屏");
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.landscapeButton.setText("竖屏");
        }
    }

    final PatExamineChartActivity activity;
}
