/*
 * A click calls the activity's saveAndFinish, which does all the work; the listener keeps no state
 * of its own.
 */
package com.ralderel.common.imageedit;

import android.view.View;

/** Done: returns the edited picture. */
final class FilterPaintClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    FilterPaintClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndFinish();
    }
}
