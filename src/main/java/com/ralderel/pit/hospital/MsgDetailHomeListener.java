/*
 * Click listener that starts HospMainActivity from the MsgDetailActivity it holds, taking the user
 * back to the main screen.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class MsgDetailHomeListener implements View.OnClickListener {

    final MsgDetailActivity activity;

    MsgDetailHomeListener(MsgDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(this.activity, HospMainActivity.class);
        // This value is Intent.FLAG_ACTIVITY_CLEAR_TOP, so if HospMainActivity is already in the
        // task, the activities above it are closed instead of another copy being stacked on top.
        intent.setFlags(0x4000000);
        this.activity.startActivity(intent);
    }
}
