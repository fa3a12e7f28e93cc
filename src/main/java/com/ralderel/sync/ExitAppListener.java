/*
 * Button handler for the data-cleared alert: it dismisses the alert, then sends a HospMain_ExitApp
 * bus message through the helper it reaches via the parent ClearDataListener's owner.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

import com.ralderel.core.message.BusMessage;

/**
 * @description 退出当前应用
 */

final class ExitAppListener implements DialogInterface.OnClickListener {
    final ClearDataListener parent;

    ExitAppListener(ClearDataListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                             int which) {
        dialog.dismiss();
        BusMessage message = new BusMessage(6, "HospMain_ExitApp", "");
        parent.owner.appGlobal.getLocationHelper().sendMessage(message);
    }
}
