/*
 * Dialog button handler that starts a QR code scan from the tenant activity, limited to
 * QrScanner.qrFormats, and then dismisses the dialog it was pressed in.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

import com.ralderel.common.rights.QrScanner;

final class DialogClearSettingsListener implements android.content.DialogInterface.OnClickListener
{

	DialogClearSettingsListener(ChoiceTenantActivity activity) {
		owner = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int index) {
    	// 尝试扫描二维码
    	QrScanner.startScan(owner, QrScanner.qrFormats);
        dialog.dismiss();
    }

    private final ChoiceTenantActivity owner;
}
