/*
 * Turns a click on its view into an undo on the graffiti view held by the activity it was built
 * with.
 */
package com.ralderel.common.imageedit;

import android.view.View;

/** Removes the last stroke. */
final class UndoPaintClickListener implements View.OnClickListener {
    final ImageEditActivity activity;

    UndoPaintClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.graffitiView.undo();
    }
}
