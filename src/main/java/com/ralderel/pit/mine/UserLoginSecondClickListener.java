/*
 * Click handler on the login page that calls the static UserLoginActivity.resetPassword with the
 * activity it was given.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class UserLoginSecondClickListener implements View.OnClickListener {

    UserLoginSecondClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UserLoginActivity.resetPassword(activity);
    }

    final UserLoginActivity activity;
}
