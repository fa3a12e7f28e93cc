/*
 * Handles the update button of promptUpdate's dialog. It records the click time as
 * Basic/lastapptime, starts downloadApk with the owner's stored path and quiet flag, then
 * dismisses the dialog.
 */
package com.ralderel.common.service;

import android.content.DialogInterface;

import java.util.Date;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final DataSyncBase owner;

    UpdateConfirmListener(DataSyncBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.prefs.setSetting("Basic", "lastapptime", Long.valueOf(new Date().getTime()));
        this.owner.downloadApk(this.owner.downloadPath, this.owner.quietDownload);
        dialog.dismiss();
    }
}
