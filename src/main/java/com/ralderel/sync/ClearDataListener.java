/*
 * Handles the confirm button of a clear-data dialog: it clears the owner's data, shows an alert
 * whose button exits the app through ExitAppListener, then dismisses the confirm dialog.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

import com.ralderel.common.ui.ToastUtil;

/**
 * @description 清空数据确认处理
 */

final class ClearDataListener implements DialogInterface.OnClickListener {
    final DataSync owner;

    ClearDataListener(DataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                             int which) {
        this.owner.clearDatas();

        ToastUtil.createAlert(this.owner.context,
                "提示", "数据已清空,请重新进入!",
                new ExitAppListener(this)).show();
        dialog.dismiss();
    }
}
