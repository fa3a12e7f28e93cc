/*
 * Click handler on the person page. It calls the static PersonActivity.showAccountDialog with the
 * activity it was given.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PersonFirstClickListener implements View.OnClickListener {

    PersonFirstClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Forwards the click; behaviour lives in showAccountDialog().
        PersonActivity.showAccountDialog(activity);
    }

    final PersonActivity activity;
}
