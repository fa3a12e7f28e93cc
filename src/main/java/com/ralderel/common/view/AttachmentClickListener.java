/*
 * Forwards a click on an attachment view to the owning ValAttachmentView's listener. It passes the
 * owner, the clicked view and the String stored in the view's attachmentName tag. Nothing happens
 * when no listener is set.
 */
package com.ralderel.common.view;

import android.view.View;

import com.ralderel.common.TagIds;

final class AttachmentClickListener implements View.OnClickListener {
    final ValAttachmentView attachment;

    AttachmentClickListener(ValAttachmentView attachmentView) {
        this.attachment = attachmentView;
    }

    @Override
    public final void onClick(View view) {
        if (this.attachment.listener != null) {
            AttachmentListener listener = this.attachment.listener;
            ValAttachmentView attachment = this.attachment;
            view.getTag(TagIds.attachmentKey);
            listener.onAttachmentClick(attachment, view, (String) view.getTag(TagIds.attachmentName));
        }
    }
}
