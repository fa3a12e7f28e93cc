/*
 * Click handler that closes the feedback screen by finishing its activity at once.
 */
package com.ralderel.common.ui;

import android.view.View;

final class FeedbackCloseClickListener implements View.OnClickListener
{

	FeedbackCloseClickListener(FeedbackActivity feedbackactivity)
	{
		owner = feedbackactivity;
	}

    @Override
    public final void onClick(View v)
    {
        owner.finish();
    }

    private final FeedbackActivity owner;
}
