/*
 * Content-view callback that, when invoked, makes the msgdetailpage layout the content of the
 * MsgDetailActivity it was built with.
 */
package com.ralderel.pit.hospital;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class MsgDetailLayoutCallback implements ContentViewCallback {

    final MsgDetailActivity activity;

    MsgDetailLayoutCallback(MsgDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady()
    {
        this.activity.setContentView(R.layout.msgdetailpage);
    }
}
