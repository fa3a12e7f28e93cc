/*
 * Appends the code that the face adapter gives for the tapped position to the message input. It
 * then dismisses the face popup so the input is visible again.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class MessageDetailItemClickListener implements AdapterView.OnItemClickListener {

    final MessageDetailActivity activity;
    MessageDetailItemClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long Id) {
        activity.appendToInput(activity.faceAdapter.getCode(position));
        activity.facePopup.dismiss();
    }
}
