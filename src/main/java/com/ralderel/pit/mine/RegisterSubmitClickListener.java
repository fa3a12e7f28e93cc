package com.ralderel.pit.mine;

import android.view.View;

final class RegisterSubmitClickListener implements View.OnClickListener {

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Submission logic lives in confirm(); this only forwards the click.
        activity.confirm();
    }

    final RegisterActivity activity;
}
