package com.ralderel.common.view;

import android.view.View;

import com.ralderel.common.TagIds;

final class AttachmentRemoveListener implements View.OnClickListener {
    final ValAttachmentView attachment;

    AttachmentRemoveListener(ValAttachmentView attachmentView) {
        this.attachment = attachmentView;
    }

    @Override
    public final void onClick(View view) {
        // The attachments map is keyed by type, which refreshViews puts in the button's tag. It is
        // removed and the views rebuilt whether or not a listener is set.
        String key = (String) view.getTag(TagIds.attachmentType);

        this.attachment.attachments.remove(key);
        this.attachment.refreshViews();
        if (this.attachment.listener != null) {
            AttachmentListener listener = this.attachment.listener;
            ValAttachmentView owner = this.attachment;
            view.getTag(TagIds.attachmentName);
        }
    }
}
