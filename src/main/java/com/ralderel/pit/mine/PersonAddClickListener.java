package com.ralderel.pit.mine;

import android.view.View;

final class PersonAddClickListener implements View.OnClickListener {

    PersonAddClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clears login first, then leaves the page for the screen below it.
        activity.app.setLoggedIn(false);
        activity.finishWithAnimation();
    }

    final PersonActivity activity;
}
