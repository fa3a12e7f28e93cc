/*
 * Click handler that hands a tap on its view straight to the about screen's update check; it does
 * no work of its own.
 */
package com.ralderel.common.ui;

import android.view.View;

final class AboutCheckUpdateListener implements View.OnClickListener {
    final AboutActivity activity;
    AboutCheckUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 检查版本更新
        activity.checkUpdate();
    }
}
