/*
 * Keeps the remaining-characters label of the feedback box up to date. Only afterTextChanged does
 * any work.
 */
package com.ralderel.pit.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The count is 200 minus the current length. For example, 150 characters shows "还可输入50字",
        // and more than 200 would show a negative number.
        activity.leftCountView.setText("还可输入"
                + (200 - activity.contentEdit.getText().length()) + "字");
    }
}
