/*
 * Sends the user from settings to an account screen that depends on login state, using the same
 * slide transition as the other settings entries.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.mine.RegisterActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitjz1y.R;

final class SettingRegisterListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingRegisterListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // A logged-in user goes to RegisterActivity. A user who is not logged in goes to
        // UserLoginActivity.
        intent.setClass(activity, activity.app.isLoggedIn() ? RegisterActivity.class : UserLoginActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }
}
