package com.ralderel.pit.mine;

import android.view.View;

final class UserLoginFirstClickListener implements View.OnClickListener {

    UserLoginFirstClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Forwards the click; all login work happens in doLogin().
        UserLoginActivity.doLogin(activity);
    }

    final UserLoginActivity activity;
}
