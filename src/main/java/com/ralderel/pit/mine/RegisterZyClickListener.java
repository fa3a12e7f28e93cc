/*
 * Click handler that opens the bind page for module code ZY through RegisterActivity.openBindPage.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class RegisterZyClickListener implements View.OnClickListener {

    RegisterZyClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openBindPage("ZY");
    }

    final RegisterActivity activity;
}
