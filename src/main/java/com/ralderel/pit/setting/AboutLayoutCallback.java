/*
 * Content-view callback for the about screen. It asks ThemeResources for the layout named
 * "aboutpage" instead of using a fixed R.layout id, so the layout is chosen at run time.
 */
package com.ralderel.pit.setting;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.util.ThemeResources;

final class AboutLayoutCallback implements ContentViewCallback {
    final AboutActivity activity;

    AboutLayoutCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        activity.setContentView(ThemeResources.getLayoutId(activity, "aboutpage"));
    }
}
