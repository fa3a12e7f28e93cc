/*
 * Relays the dialog's negative button to the picker's PickerListener as onCancel, without checking
 * that listener for null.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final DateRangePicker owner;

    CancelClickListener(DateRangePicker picker) {
        owner = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.listener.onCancel(this.owner);
    }
}
