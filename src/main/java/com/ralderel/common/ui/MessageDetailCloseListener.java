/*
 * Closes the message detail screen by finishing its activity; this listener saves no state first.
 */
package com.ralderel.common.ui;

import android.view.View;

/**
 * 这是消息详细画面的关闭事件处理类
 */
final class MessageDetailCloseListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailCloseListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
