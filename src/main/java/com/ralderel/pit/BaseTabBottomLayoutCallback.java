/*
 * Content-view callback that installs the pub_frame layout on the bottom-tab activity once it is
 * told the content view is ready.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.pitjz1y.R;

final class BaseTabBottomLayoutCallback
    implements ContentViewCallback
{
    final BaseTabBottomActivity activity;

    BaseTabBottomLayoutCallback(BaseTabBottomActivity basetabbottomactivity)
    {
        activity = basetabbottomactivity;
    }

    @Override
    public final void onContentViewReady()
    {
        activity.setContentView(R.layout.pub_frame);
    }
}
