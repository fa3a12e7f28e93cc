/*
 * Appends the selected entry's Name to the message input and keeps the existing text, whereas
 * MessageNameCallback replaces that text.
 */
package com.ralderel.common.ui;

import com.ralderel.common.dialog.SelectCallback;

import org.json.JSONObject;

final class MessageNameSelectCallback implements SelectCallback {
    final MessageDetailActivity activity;
    MessageNameSelectCallback(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(Object data, int viewId) {
        JSONObject obj = (JSONObject) data;
        activity.appendToInput(obj.optString("Name"));
    }
}
