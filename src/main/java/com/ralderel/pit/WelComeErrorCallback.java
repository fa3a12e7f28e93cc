/*
 * Error callback that turns error codes into welcome handler messages: 5 becomes 28 with the
 * exception, 21 stays 21 with no object, and any other code becomes 4 with the exception.
 */
package com.ralderel.pit;

import com.ralderel.util.ErrorCallback;

final class WelComeErrorCallback
    implements ErrorCallback
{
    final WelComeActivity activity;

    WelComeErrorCallback(WelComeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    @Override
    public final void onError(int i, Exception exception)
    {
        if(i == 5)
            activity.handler.obtainMessage(28, exception).sendToTarget();
        else
        if(i == 21)
            activity.handler.obtainMessage(i, null).sendToTarget();
        else
            activity.handler.obtainMessage(4, exception).sendToTarget();
    }
}
