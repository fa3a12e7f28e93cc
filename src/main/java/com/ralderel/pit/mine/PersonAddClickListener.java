package com.ralderel.pit.mine;

import android.view.View;

final class PersonAddClickListener implements View.OnClickListener {

    PersonAddClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clears login first so refreshLoginState() sees the logged-out state.
        activity.app.setLoggedIn(false);
        activity.refreshLoginState();
    }

    final PersonActivity activity;
}
