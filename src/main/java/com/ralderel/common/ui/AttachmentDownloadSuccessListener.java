/*
 * Success callback for an attachment download: it closes the progress dialog and plays the saved
 * file in the view that was tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

import java.io.File;

final class AttachmentDownloadSuccessListener implements DownloadSuccessListener {

    final AttachmentClickListener parent;

    AttachmentDownloadSuccessListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

   // 下载附件成功后的回调
@Override
public final void onSuccess(DownloadTask downloadtask, Object obj) {
        parent.activity.progressDialog.cancel();
    // The result object is cast to a String and used as the saved file's local path.
    String downPath  = (String)obj;
    File attachfile = new File(downPath);
        // The view comes back from the task's tag, which AttachmentClickListener set before
        // starting the download.
        parent.activity.playAttachment(attachfile, (View) downloadtask.tag);
}
}
