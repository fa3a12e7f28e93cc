/*
 * Dialog button listener that dismisses the dialog it belongs to and does nothing else.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

/**
 * @description 取消事件处理
 */

final class DismissListener implements DialogInterface.OnClickListener {
    final DataSync owner;

    DismissListener(DataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        dialog.dismiss();
    }
}
