/*
 * Keeps the remaining-character label in step with the feedback input, counting against a limit of
 * 200 characters.
 */
package com.ralderel.common.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 计算剩余字数
 *
 */
final class FeedbackTextWatcher implements TextWatcher
{
	FeedbackTextWatcher(FeedbackActivity feedbackactivity)
	{
		owner = feedbackactivity;
	}

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the input field rather than s: with 35 characters typed, the label reads 还可输入165字.
        owner.countView.setText("还可输入" + (200 - owner.feedbackInput.getText().length()) + "字");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private final FeedbackActivity owner;
}
