/*
 * Receives on the UI thread the save result that FeedbackSubmitThread posts as message 3, closes
 * the progress dialog and tells the user the outcome. Messages that arrive after the activity
 * began finishing are logged and dropped.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.util.ToastUtil;
import com.ralderel.core.message.ServerResponse;

/**
 * 处理用户反馈信息的保存结果
 *
 */
final class FeedbackResultHandler extends Handler
{
	FeedbackResultHandler(FeedbackActivity feedbackactivity)
	{
		owner = feedbackactivity;
	}

    @Override
    public final void handleMessage(Message msg)
    {
        if(owner.isFinishing())
        {
            Log.d(owner.app.getLogTag(), "UserFeedbackActivity except finish");
            return;
        }
        
        if(owner.progressDialog != null)
        {
        	owner.progressDialog.cancel();
        }
        
        if (msg.what == 3) {

            // A null response, as sent after an exception, keeps code 0 and the generic apology
            // text.
            ServerResponse result = (ServerResponse)msg.obj;
            int resultCode = 0;
            String resultMsg = "非常抱歉,保存出现异常,请重试.";
            if(result != null)
            {
            	resultCode = result.getCode();
                resultMsg = result.getMessage();
            }

            // Code 0 counts as failure and shows the message. Any other code counts as saved: the
            // user is thanked and the input is emptied.
            if(resultCode == 0)
            {
            	ToastUtil.createAlert(owner, resultMsg).show();
            }
            else
            {
            	ToastUtil.createPrompt(owner, "非常感谢您的支持,我们将尽快与您联系.").show();
            	owner.feedbackInput.setText("");
            }
        }
    }

    private final FeedbackActivity owner;
}
