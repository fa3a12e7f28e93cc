/*
 * Failure callback for an attachment download: it logs the exception message, closes the progress
 * dialog opened by the click listener and shows an error toast.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

final class AttachmentDownloadErrorListener implements DownloadFailureListener {

    final AttachmentClickListener parent;

    AttachmentDownloadErrorListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

    //下载附件失败后的回调
    @Override
    public final void onFailure(DownloadTask downloadtask, Exception exception) {
        // String.valueOf turns a null exception message into the text "null", so the log call
        // still gets a string.
        Log.d(parent.activity.app.getLogTag(), String.valueOf(exception.getMessage()));
        parent.activity.progressDialog.cancel();
        ToastUtil.makeError(parent.activity, "下载附件失败，请稍候重试!").show();
    }
}
