/*
 * Click handler that opens the bind page for module code MJ through RegisterActivity.openBindPage.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class RegisterMjClickListener implements View.OnClickListener {

    RegisterMjClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openBindPage("MJ");
    }

    final RegisterActivity activity;
}
