/*
 * Result callback that moves each result onto the welcome activity's handler, with the result code
 * as what and the response as obj.
 */
package com.ralderel.pit;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class WelComeDataCallback
    implements ResultCallback
{
    final WelComeActivity activity;

    WelComeDataCallback(WelComeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    @Override
    public final void onResult(int i, ServerResponse serverresponse)
    {
        activity.handler.obtainMessage(i, serverresponse).sendToTarget();
    }
}
