/*
 * Sends the activity's prepared feedback JSON to the "saveUserFeedback" platform call on a
 * separate thread, then posts the response to the activity's handler as what 3.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

/**
 * 服务端保存线程,异步保存数据到服务端
 */
final class FeedbackSubmitThread extends Thread {
    final FeedbackActivity activity;

    FeedbackSubmitThread(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // feedbackJson is read when the thread runs, so it must be set before start().
            ServerResponse serverResult = activity.app.getAccountManager().callPlatform("saveUserFeedback", activity.feedbackJson);
            activity.handler.sendMessage(activity.handler.obtainMessage(3, serverResult));
        } catch (Exception e) {
            // On an exception nothing is posted, so the handler never sees a result.
            LogUtil.logError(FeedbackActivity.TAG, "Feedback" + e.getMessage());
        }
    }
}
