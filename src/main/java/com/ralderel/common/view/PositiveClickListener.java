/*
 * Empty handler for the dialog's placeholder positive button; show() later sets a
 * TodayClickListener directly on that button.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final DateRangePicker owner;

    PositiveClickListener(DateRangePicker picker) {
        this.owner = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
