/*
 * Dialog button handler that starts RegisterActivity for a result, using request code 100.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralderel.pitjz1y.R;

final class PersonNewRegisterDialogListener implements DialogInterface.OnClickListener {

    PersonNewRegisterDialogListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, 100);
        // This must come right after the start call so the slide_right_in and slide_left_out
        // animations apply to that launch.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    final PersonActivity activity;
}
