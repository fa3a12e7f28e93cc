package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.core.message.ServerResponse;

final class FeedbackSubmitThread extends Thread
{

	FeedbackSubmitThread(FeedbackActivity feedbackactivity)
	{
		owner = feedbackactivity;
	}

    @Override
    public final void run() {

        // Message 3 carries the response, which may be null, to the UI thread. On exception a
        // log line is written and message 3 is sent with a null response.
        try {
            ServerResponse result = owner.app.getService().
            		callPlatform("saveUserFeedback", owner.content);
            owner.resultHandler.
            		sendMessage(owner.resultHandler.obtainMessage(3, result));
        }
        catch (Exception e) {
            Log.e(owner.app.getLogTag(), "Feedback" + e.getMessage());
            owner.resultHandler.
            		sendMessage(owner.resultHandler.obtainMessage(3, null));
        }
    }

    private final FeedbackActivity owner;
}
