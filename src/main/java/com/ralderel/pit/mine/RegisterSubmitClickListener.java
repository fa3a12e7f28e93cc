package com.ralderel.pit.mine;

import android.view.View;

final class RegisterSubmitClickListener implements View.OnClickListener {

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Submission logic lives in submitAccount(); this only forwards the click.
        activity.submitAccount();
    }

    final RegisterActivity activity;
}
