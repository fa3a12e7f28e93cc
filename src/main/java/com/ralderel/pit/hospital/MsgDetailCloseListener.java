/*
 * Click listener that finishes the MsgDetailActivity it was built with, which closes that screen
 * when the view is tapped.
 */
package com.ralderel.pit.hospital;

import android.view.View;

final class MsgDetailCloseListener implements View.OnClickListener {

    final MsgDetailActivity activity;

    MsgDetailCloseListener(MsgDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.finish();
    }
}
