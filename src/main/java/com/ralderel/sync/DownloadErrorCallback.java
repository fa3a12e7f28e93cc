/*
 * When a download fails, posts a LoginUpdate bus message carrying the account, the same message
 * ZipUpdateCallback posts on success. It then logs the exception's message, or a fixed text when
 * the exception is null.
 */
package com.ralderel.sync;

import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.core.message.BusMessage;
import com.ralderel.util.LogUtil;

/**
 * @description  下载时错误
 */

final class DownloadErrorCallback implements DownloadFailureListener {
    final String account;
    final DataSync owner;

    DownloadErrorCallback(DataSync loader, String account) {
        this.owner = loader;
        this.account = account;
    }

    @Override
    public final void onFailure(DownloadTask task,
                         Exception e) {
        BusMessage message = new BusMessage(8, "LoginUpdate", this.account);
        this.owner.appGlobal.getLocationHelper().postMessage(message);
        LogUtil.logError(DataSync.TAG,
                (e != null) ? e.getMessage() : "下载图片信息出错！");
    }
}
