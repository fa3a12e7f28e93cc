/*
 * Click handler on the login page that calls the static UserLoginActivity.openRegister with the
 * activity it was given.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class UserLoginThirdClickListener implements View.OnClickListener {

    UserLoginThirdClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Forwards the click; openRegister() opens the registration page.
        UserLoginActivity.openRegister(activity);
    }

    final UserLoginActivity activity;
}
