/*
 * Single callback for a click on a ValAttachmentView, with a view and file name.
 */
package com.ralderel.common.view;

import android.view.View;

/**
 * 附件控件的点击回调
 */
public interface AttachmentListener {

	void onAttachmentClick(ValAttachmentView attachmentView, View view, String fileName);
}
