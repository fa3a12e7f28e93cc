/*
 * Click handler that hands feedback submission to the activity's submitFeedback method and does
 * nothing else.
 */
package com.ralderel.common.ui;

import android.view.View;

/**
 * 提交用户反馈信息
 *
 */
final class FeedbackSubmitClickListener implements View.OnClickListener
{

	FeedbackSubmitClickListener(FeedbackActivity feedbackactivity)
	{
		owner = feedbackactivity;
	}

    @Override
    public final void onClick(View v)
    {
    	owner.submitFeedback();
    }

    private final FeedbackActivity owner;
}
