/*
 * Once told the content view is ready, installs the pub_frame layout on the owning activity.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewCallback;
import com.ralderel.pitjz1y.R;

final class BaseLayoutCallback
    implements ContentViewCallback
{
    final BaseActivity activity;

    BaseLayoutCallback(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    @Override
    public final void onContentViewReady()
    {
        activity.setContentView(R.layout.pub_frame);
    }
}
