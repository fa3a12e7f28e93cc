/*
 * Main-thread handler that redraws the loading label for message 1, appending ". " to loadingText
 * arg1 times.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

final class BaseQryTextHandler extends Handler
{
    final BaseQryActivity activity;

    BaseQryTextHandler(BaseQryActivity baseqryactivity)
    {
        super();
        activity = baseqryactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Messages are dropped once the activity is finishing.
        if(!activity.isFinishing() && message.what == 1)
        {
            String s = activity.loadingText;
            // Example: arg1 of 3 shows loadingText followed by three ". " pairs.
            for(int i = 0; i < message.arg1; i++)
            {
                s = (new StringBuilder(String.valueOf(s))).append(". ").toString();
            }

            activity.loadText.setText(s);
        }
    }
}
