/*
 * Switches the ExtTabHost to the tab index that ExtTabHost.indexOfTab reports for the clicked
 * view.
 */
package com.ralderel.common.view;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final ExtTabHost tabHost;

    TabClickListener(ExtTabHost host) {
        this.tabHost = host;
    }

    @Override
    public final void onClick(View view) {
        this.tabHost.setCurrentTab(ExtTabHost.indexOfTab(this.tabHost, view));
    }
}
