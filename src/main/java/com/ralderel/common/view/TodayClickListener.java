/*
 * Handles the 当前 button: sets both start and end pickers to the current time through setRange,
 * leaving the dialog open.
 */
package com.ralderel.common.view;

import android.view.View;

import java.util.Date;

final class TodayClickListener implements View.OnClickListener {
    final DateRangePicker owner;

    TodayClickListener(DateRangePicker picker) {
        this.owner = picker;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setRange(new Date().getTime(), new Date().getTime());
    }
}
