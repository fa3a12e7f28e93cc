/*
 * Click handler that opens the bind page for module code TJ through RegisterActivity.openBindPage.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class RegisterTjClickListener implements View.OnClickListener {

    RegisterTjClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openBindPage("TJ");
    }

    final RegisterActivity activity;
}
