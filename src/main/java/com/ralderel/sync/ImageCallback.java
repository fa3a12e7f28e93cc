package com.ralderel.sync;

import android.widget.ImageView;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

/**
 * @description 下载成功回调函数
 */

final class ImageCallback implements DownloadSuccessListener {
    final DataSync loader;

    ImageCallback(DataSync loader) {
        this.loader = loader;
    }

    @Override
    public final void onSuccess(DownloadTask task, Object result) {

        // tag must be an Object[] holding the ImageView at index 0 and a String at index 1, or
        // these casts throw.
        Object[] vals = (Object[]) task.tag;
        this.loader.loadImage((ImageView) vals[0], (String) vals[1], false);
    }
}
