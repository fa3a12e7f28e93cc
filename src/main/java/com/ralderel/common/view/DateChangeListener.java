/*
 * Keeps the changed picker's month spinner limited to four quarter entries named by quarterNames
 * while the owner's mode is "Q". It is skipped when setRange was found, and it picks the start or
 * end month view by comparing picker instances.
 */
package com.ralderel.common.view;

import android.view.View;
import android.widget.DatePicker;

final class DateChangeListener implements DatePicker.OnDateChangedListener {
    final DateRangePicker owner;

    DateChangeListener(DateRangePicker picker) {
        this.owner = picker;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
                                    int dayOfMonth) {
        if (this.owner.setRangeMethod == null) {
            if ("Q".equals(this.owner.mode)) {
                DateRangePicker picker = owner;
                View monthView = datePicker == picker.startDatePicker ? picker.startMonthView : picker
                        .endMonthView;
                picker.applyPickerRange(monthView, 4, this.owner.quarterNames);
            }
        }
    }
}
