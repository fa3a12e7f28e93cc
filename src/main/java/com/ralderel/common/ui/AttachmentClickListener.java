/*
 * Resolves a tapped message attachment to a local file and plays it, downloading the file first
 * when no local copy exists. The view mode picks where to look: -1 for a temporary recording, 0
 * for a sent file, 1 for a received file. A download shows the activity's shared progress dialog
 * and carries the tapped view in the task's tag. It finishes in the success or failure listener,
 * which reach back to the activity through this object.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.view.AttachmentListener;
import com.ralderel.common.view.ValAttachmentView;
import com.ralderel.core.download.DownloadTask;

import java.io.File;

final class AttachmentClickListener implements AttachmentListener {

    final MessageDetailActivity activity;
    AttachmentClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttachmentClick(ValAttachmentView attachmentview, View view, String fileName) {
        int viewMode = attachmentview.getViewMode();
        // Every path sits under the app storage path plus "Attachment/"; for example, storage
        // "/x/" and file "a.amr" give "/x/Attachment/a.amr".
        String SDCardRoot = activity.app.getStoragePath() + "Attachment/";
        String downPath = "";
        // Mode -1 looks in "tmp/" first, then in the attachment root. If neither file exists, an
        // error toast is shown and nothing is downloaded.
        if(viewMode == -1) { //临时录音文件
            String filePath = SDCardRoot + "tmp/" + fileName;
            File attachFile = new File(filePath);
            if (!attachFile.exists()) {
                /*尝试在非临时目录下重新查找*/
                filePath = SDCardRoot + fileName;
                attachFile = new File(filePath);
                if (!attachFile.exists()) {
                    ToastUtil.makeError(activity, "录音文件不存在，请重新录音!").show();
                } else {
                    activity.playAttachment(attachFile, view);
                }
            } else {
                activity.playAttachment(attachFile, view);
            }
        } else {
            // A sent attachment is played from "Upload/" when it is there; otherwise it falls
            // through to the root path and may be downloaded.
            if(viewMode == 0) { //发送的附件
                String filePath = SDCardRoot + "Upload/" + fileName;
                File attachFile = new File(filePath);
                if (attachFile.exists()) {
                    activity.playAttachment(attachFile, view);
                    return;
                }
                downPath = SDCardRoot + fileName;
            } else if (viewMode == 1) { //接收的附件
                downPath = SDCardRoot + fileName;
            }

            File attachfile = new File(downPath);
            if (!attachfile.exists()) {
                // The progress dialog is created on the first download and reused on later taps,
                // with only its message reset.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ToastUtil.makeProgress(activity, "下载附件...");
                } else {
                    activity.progressDialog.setMessage("下载附件...");
                }
                activity.progressDialog.show();
                DownloadTask dt = new DownloadTask();
                // The tapped view rides on the task so the success listener can play the file into
                // that same view.
                dt.tag = view;
                dt.setOnSuccessListener(new AttachmentDownloadSuccessListener(this));
                dt.setOnFailureListener(new AttachmentDownloadErrorListener(this));
                // The remote URL is the tenant URL plus "Upload/Attachment/" plus the file name,
                // and the file is written to downPath, the same path checked above.
                dt.download(activity.config.getTenantUrl() + "Upload/Attachment/" + fileName, downPath);
            } else {
                activity.playAttachment(attachfile, view);
            }
        }
    }
};
