/*
 * Refreshes the person page through refreshAfterResult each time the tab changes, whichever tab id
 * is chosen.
 */
package com.ralderel.pit.mine;

import android.widget.TabHost;

final class PersonTabChangeListener implements TabHost.OnTabChangeListener {

    PersonTabChangeListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String id) {
        activity.refreshAfterResult();
    }

    final PersonActivity activity;
}
