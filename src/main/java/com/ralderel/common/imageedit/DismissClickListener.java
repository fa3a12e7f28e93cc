/*
 * Click listener that closes the PaintWidthDialog it was built with; the dialog sets it on its
 * preview view, so tapping the preview dismisses the dialog.
 */
package com.ralderel.common.imageedit;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PaintWidthDialog dialog;

    DismissClickListener(PaintWidthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
