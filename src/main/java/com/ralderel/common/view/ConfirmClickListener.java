/*
 * Handles the neutral button once show() installs it: the dialog is dismissed only when
 * confirmSelection accepts the chosen values.
 */
package com.ralderel.common.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final DateRangePicker owner;

    ConfirmClickListener(DateRangePicker picker) {
        owner = picker;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.confirmSelection()) {
            this.owner.dismiss();
        }
    }
}
