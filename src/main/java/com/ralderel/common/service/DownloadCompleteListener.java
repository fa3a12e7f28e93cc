/*
 * Finishes a file download started by downloadFileIfEnabled. The temporary file is renamed to the
 * final name taken from the task params, replacing any existing file. After a successful rename
 * the setting key's flag is set to "0", and the icon is re-applied when the key is Down/Logo/Icon.
 */
package com.ralderel.common.service;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

import java.io.File;

final class DownloadCompleteListener implements DownloadSuccessListener {
    final DataSyncBase owner;

    DownloadCompleteListener(DataSyncBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(DownloadTask downTask, Object result) {
        String filePath = (String) result;
        File srcFile = new File(filePath);
        if (srcFile.exists()) {
            Object[] params = (Object[]) downTask.params;
            String disFile = this.owner.settings.getFilesPath()+ (String) params[1];
            File desFile = new File(disFile);
            if (desFile.exists()) 
            	desFile.delete();
            String key = (String) params[0];
            // A failed rename leaves the flag at "1".
            if (srcFile.renameTo(new File(disFile))) {
                this.owner.prefs.setSetting(key, "0");
                if(key.equals("Down/Logo/Icon")){
                	this.owner.applyLogo();
                }
            }
        }
    }
}
