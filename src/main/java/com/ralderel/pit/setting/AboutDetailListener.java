/*
 * Forwards a tap on its view to AboutActivity's static network-test starter, passing the activity
 * it was built with.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class AboutDetailListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutDetailListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AboutActivity.startNetworkTest(activity);
    }
}
