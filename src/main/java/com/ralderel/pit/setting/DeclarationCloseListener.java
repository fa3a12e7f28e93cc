/*
 * Closes the declaration screen when its view is clicked by finishing the activity.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class DeclarationCloseListener implements View.OnClickListener {
    final DeclarationActivity activity;

    DeclarationCloseListener(DeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
