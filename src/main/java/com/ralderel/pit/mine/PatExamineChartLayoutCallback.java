/*
 * Sets the exam chart page's content view when the callback fires. The layout id is looked up by
 * the name patexaminechartpage through ThemeResources instead of a fixed R constant.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class PatExamineChartLayoutCallback implements ContentViewCallback {

    PatExamineChartLayoutCallback(PatExamineChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        int contentView = ThemeResources.getLayoutId(activity, "patexaminechartpage");
        activity.setContentView(contentView);
    }

    final PatExamineChartActivity activity;
}
