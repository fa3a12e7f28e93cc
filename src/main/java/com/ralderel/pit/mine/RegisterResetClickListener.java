/*
 * Click handler that moves from the register page to the change-password page through
 * RegisterActivity.openChangePassword.
 */
package com.ralderel.pit.mine;

import android.view.View;

import com.ralderel.util.ActivityUtil;

final class RegisterResetClickListener implements View.OnClickListener {

    RegisterResetClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hides the soft keyboard before opening the change-password page.
        ActivityUtil.hideKeyboard(activity);
        activity.openChangePassword();
    }

    final RegisterActivity activity;
}
