/*
 * Closes the log window by finishing its activity when the bound view is tapped; nothing else is
 * done first.
 */
package com.ralderel.common.ui;

import android.view.View;

/**
 * 这是程序日志窗口的关闭事件处理类
 */
final class LogCatCloseListener implements View.OnClickListener {

    final LogCatActivity activity;
    LogCatCloseListener(LogCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
