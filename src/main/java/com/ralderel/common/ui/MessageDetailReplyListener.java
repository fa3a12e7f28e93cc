/*
 * Deletes the tapped message and its attachment record from the message database, then refreshes
 * the list and the buttons.
 */
package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class MessageDetailReplyListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailReplyListener(MessageDetailActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        int pos = Integer.parseInt(view.getTag(TagIds.message_position).toString());
        Cursor cursor = (Cursor) activity.listAdapter.getItem(pos);
        // Column 0 is used as the message key, and column 10 as the attachment key.
        activity.app.getMessageDb().deleteMessage(cursor.getString(0));
        activity.app.getMessageDb().deleteAttachment(cursor.getString(10));
        // The cursor is requeried before the adapter is notified, so the list reflects the
        // deletion.
        activity.cursor.requery();
        activity.onMessagesChanged();
        activity.listAdapter.notifyDataSetChanged();
        activity.updateButtons();
    }
}
