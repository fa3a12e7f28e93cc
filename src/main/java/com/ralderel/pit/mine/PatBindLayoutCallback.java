/*
 * Sets the bind page's content view when the callback fires. The layout id is looked up by the
 * name patbindpage through ThemeResources instead of a fixed R constant.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class PatBindLayoutCallback implements ContentViewCallback {

    PatBindLayoutCallback(PatBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        int contentView = ThemeResources.getLayoutId(activity, "patbindpage");
        activity.setContentView(contentView);
    }

    final PatBindActivity activity;
}
