/*
 * Leaves the register page for the main hospital screen. The login state is cleared first, the
 * main screen is brought forward with CLEAR_TOP, and this activity is finished.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class RegisterHomeClickListener implements View.OnClickListener {

    RegisterHomeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.app.setLoggedIn(false);
        Intent intent = new Intent(activity, HospMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    final RegisterActivity activity;
}
