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

        // Message 3 carries the response, which may be null, to the UI thread. On exception only a
        // log line is written and nothing reaches the handler.
        try {
            ServerResponse result = owner.app.getService().
            		callPlatform("saveUserFeedback", owner.content);
            owner.resultHandler.
            		sendMessage(owner.resultHandler.obtainMessage(3, result));
        }
        catch (Exception e) {
            Log.e(owner.app.getLogTag(), "Feedback" + e.getMessage());
        }
    }

    private final FeedbackActivity owner;
}
