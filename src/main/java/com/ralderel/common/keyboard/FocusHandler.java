/*
 * A focus listener installed on the target field: losing focus hides the panel, and every change
 * is still passed on to the listener the field had before.
 */
package com.ralderel.common.keyboard;

import android.view.View;

final class FocusHandler implements View.OnFocusChangeListener{
    final KeyboardPanel panel;

    FocusHandler(KeyboardPanel p) {
        panel = p;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // dismiss puts the saved listener back on the field, so later changes bypass this
            // handler.
            panel.dismiss();
        }
        if (panel.savedFocusListener != null) {
            panel.savedFocusListener.onFocusChange(v, hasFocus);
        }
    }
}
