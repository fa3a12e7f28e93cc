/*
 * Raises the renderer scale by 0.2 per tap, for example from 1.0 to 1.2, then asks the chart view
 * to zoom in. Nothing happens while renderer is null.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatExamineChartZoomInListener implements View.OnClickListener {

    PatExamineChartZoomInListener(PatExamineChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.renderer != null) {
            activity.renderer.setScale(activity.renderer.getScale() + 0.2f);
            if (activity.chartView != null)
                activity.chartView.zoomIn();
        }
    }

    final PatExamineChartActivity activity;
}
