/*
 * Replaces the input text with the selected entry's Name and moves the cursor to the end of the
 * input.
 */
package com.ralderel.common.ui;

import com.ralderel.common.dialog.SelectCallback;

import org.json.JSONObject;

final class MessageNameCallback implements SelectCallback {
    final MessageDetailActivity activity;
    MessageNameCallback(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(Object data, int viewId) {
        JSONObject obj = (JSONObject) data;
        // Carriage returns become newlines before the face adapter parses the text; a missing Name
        // key yields an empty string.
        String name = obj.optString("Name").replace('\r', '\n');
        activity.inputText.setText(activity.faceAdapter.parse(name));
        activity.inputText.setSelection(activity.inputText.length());
    }
}
