/*
 * Shows the outcome of a feedback submission that FeedbackSubmitThread posts as what 3. It cancels
 * any open progress dialog and toasts the server's message.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

/**
 * 查询异步接受数据结果处理类
 */
final class FeedbackMessageHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackMessageHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.isFinishing()) {
            LogUtil.logDebug(FeedbackActivity.TAG, "UserFeedbackActivity except finish");
        } else {
            // The dialog is checked for null, so a submission started without a dialog still
            // works.
            if (this.activity.progressDialog != null)
                this.activity.progressDialog.cancel();
            switch (msg.what) {
                case 3:
                    // These defaults make a null response count as a failure with a generic
                    // apology.
                    int flag = 0;
                    String bindMsg = "非常抱歉,保存出现异常,请重试.";
                    ServerResponse serverResult = (ServerResponse) msg.obj;
                    if (serverResult != null) {
                        flag = serverResult.getStatus();
                        bindMsg = serverResult.getMessage();
                    }
                    // Status 0 counts as failure and shows the server's message. Any other status
                    // counts as success: it thanks the user and clears the text box so the same
                    // text is not sent again.
                    if (flag == 0) {
                        ToastUtil.makeError(this.activity, bindMsg).show();
                    } else {
                        ToastUtil.makeInfo(this.activity, "非常感谢您的支持,我们将尽快与您联系.").show();
                        this.activity.contentEdit.setText("");
                    }
                    break;
            }
        }
    }
}
