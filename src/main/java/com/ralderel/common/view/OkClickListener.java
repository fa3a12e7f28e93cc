/*
 * Builder-level handler for the neutral button: runs confirmSelection and ignores its result;
 * show() later replaces this handler on the button.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    final DateRangePicker owner;

    OkClickListener(DateRangePicker picker) {
        owner = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.confirmSelection();
    }
}
