/*
 * Selection callback that casts the chosen data to a JSON array and passes it to the detail
 * screen's showSelectedList; viewId is ignored.
 */
package com.ralderel.common.ui;

import com.ralderel.common.dialog.SelectCallback;

import org.json.JSONArray;

final class MessageListCallback implements SelectCallback {

    final MessageDetailActivity activity;
    MessageListCallback(MessageDetailActivity activity){this.activity = activity;}

    @Override
    public final void onSelected(Object data, int viewId) {
        activity.showSelectedList((JSONArray) data);
    }
}
