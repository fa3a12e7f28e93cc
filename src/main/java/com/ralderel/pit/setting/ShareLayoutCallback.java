/*
 * Content-view callback for the share screen. It asks ThemeResources for the layout named
 * "sharedetail_page" instead of using a fixed R.layout id.
 */
package com.ralderel.pit.setting;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class ShareLayoutCallback implements ContentViewCallback {
    final ShareActivity activity;

    ShareLayoutCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        activity.setContentView(ThemeResources.getLayoutId(activity, "sharedetail_page"));
    }
}
