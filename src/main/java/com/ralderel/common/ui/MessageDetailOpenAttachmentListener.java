/*
 * Opens the attachment of the message row whose control was tapped. The row position is read from
 * the view's TagIds.message_position tag as a string and used to fetch that row's cursor from the
 * list adapter.
 */
package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class MessageDetailOpenAttachmentListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailOpenAttachmentListener(MessageDetailActivity activity){this.activity = activity;}
    @Override
    public final void onClick(View view) {
        int pos = Integer.parseInt(view.getTag(TagIds.message_position).toString());
        Cursor cursor = (Cursor) activity.listAdapter.getItem(pos);
        activity.openAttachment(cursor);
    }
}
