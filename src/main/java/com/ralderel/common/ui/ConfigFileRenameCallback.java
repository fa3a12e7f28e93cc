/*
 * When the download finishes, replaces the configuration file at targetPath with the downloaded
 * file and has the tenant activity apply it. The success payload is taken to be the downloaded
 * file's path.
 */
package com.ralderel.common.ui;

import java.io.File;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

final class ConfigFileRenameCallback implements DownloadSuccessListener
{

	ConfigFileRenameCallback(ChoiceTenantActivity activity, String filePath) {
		owner = activity;
		targetPath = filePath;
	}

    @Override
    public final void onSuccess(DownloadTask task, Object obj) {
    	owner.dismissProgress();
        String cltfile = (String)obj;
        File f2 = new File(cltfile);
        // If the downloaded file is missing, nothing is replaced or applied, although progress has
        // already been dismissed.
        if(f2.exists())
        {
            File fcfg = new File(targetPath);
            if(fcfg.exists())
            {
            	//先删除旧配置文件
            	fcfg.delete();
            }
            
            //将新文件重命名为配置文件名称
            f2.renameTo(new File(targetPath));
            owner.applyServerFile(targetPath, false);
        }
    }

    private final ChoiceTenantActivity owner;
    private final String targetPath; // 重命名的客户端配置文件绝对路径
}
