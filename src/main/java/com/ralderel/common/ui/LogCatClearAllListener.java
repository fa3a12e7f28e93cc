/*
 * Clears the log screen's text and the stored log, then shows a success toast. If clearing throws,
 * it shows an error toast with the exception message instead.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.util.LogUtil;

final class LogCatClearAllListener implements View.OnClickListener {

    final LogCatActivity activity;
    LogCatClearAllListener(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        try {
            // The text is cleared before LogUtil.clear runs, so the screen stays empty even when
            // that call fails.
            activity.logText.setText("");
            LogUtil.clear();
            ToastUtil.makeSuccess(activity, "清空日志成功！").show();
        } catch(Exception e) {
            ToastUtil.makeError(activity, "清空日志失败！\n"+e.getMessage()).show();
        }
    }
}
