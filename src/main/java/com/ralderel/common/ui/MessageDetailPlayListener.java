package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class MessageDetailPlayListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailPlayListener(MessageDetailActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        int pos = Integer.parseInt(view.getTag(TagIds.message_position).toString());
        Cursor cursor = (Cursor) activity.listAdapter.getItem(pos);
        String playCode = cursor.getString(9);
        // Only a column-9 value of at least 5 characters plays the voice file of column 12. A null
        // or shorter value does nothing.
        if(playCode != null && playCode.length() >= 5) {
            activity.playRecording(cursor.getString(12));
        }
    }
}
