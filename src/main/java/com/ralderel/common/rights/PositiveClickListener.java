package com.ralderel.common.rights;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The OK button of AppUtils.showConfirmDialog: announces the confirmed event as a broadcast whose
 * action is the event name.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String event;

    PositiveClickListener(Context context, String event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        context.sendBroadcast(new Intent(event));
    }
}
