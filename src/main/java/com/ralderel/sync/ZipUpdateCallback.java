package com.ralderel.sync;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.core.message.BusMessage;

/**
 * @description 数据更新完成回调函数
 */

final class ZipUpdateCallback implements DownloadSuccessListener {
    final String account;
    final DataSync owner;

    ZipUpdateCallback(DataSync loader, String account) {
        this.owner = loader;
        this.account = account;
    }

    @Override
    public final void onSuccess(DownloadTask task, Object result) {
        // A result ending in "zip" in any letter case is unzipped and the account's flag reset to
        // "0". A null or any other result stores "0" for the account directly.
        if (result != null && result.toString().toLowerCase().endsWith("zip")) {
            DataSync.unzipPicture(this.owner, result.toString(), this.account);
        } else {
            this.owner.preferenceStore.putValue(this.account, "0");
        }

        // LoginUpdate is posted on both paths, so listeners hear about every finished download for
        // this account.
        BusMessage message = new BusMessage(8, "LoginUpdate", this.account);
        this.owner.appGlobal.getLocationHelper().postMessage(message);
    }
}
