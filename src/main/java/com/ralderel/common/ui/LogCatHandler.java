/*
 * Handler for the log screen: message code 7 redraws the log, and code 20 ends a log upload by
 * closing the progress display. Messages that arrive while the screen is finishing are dropped.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;

final class LogCatHandler extends Handler {

    final LogCatActivity activity;
    LogCatHandler(LogCatActivity activity) {
        this.activity = activity;
    }

    //响应处理程序,用于同步界面组件
    @Override
    public final void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            Log.d(activity.app.getLogTag(), "LogCatActivity except finish");
            return;
        }
        int what = msg.what;
        if(what == 7) {
            activity.showLog();
        } else if(what == 20) { //提交日志完成
            activity.dismissProgress();
            // When the upload task posted a null response after an exception, rc stays 0 and the
            // default error text is kept.
            int rc = 0;
            String errMsg = "非常抱歉,保存出现异常,请重试.";
            ServerResponse response = (ServerResponse)msg.obj;
            if(response != null) {
                rc = response.getResult();
                errMsg = response.getMessage();
            }
            // A toast appears only for a zero result; any other result code just closes the
            // progress display quietly.
            if (rc == 0) {
                ToastUtil.makeError(activity, errMsg).show();
            }
        }
    }
}
