/*
 * When the configuration download fails, closes the tenant activity's progress indicator first and
 * then shows an error alert; the task and the exception are not inspected.
 */
package com.ralderel.common.ui;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

final class ConfigDownloadErrorCallback implements DownloadFailureListener
{

	ConfigDownloadErrorCallback(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onFailure(DownloadTask task, Exception e) {
    	owner.dismissProgress();
    	ToastUtil.createAlert(owner, "下载配置文件信息失败！").show();
    }

    private final ChoiceTenantActivity owner;
}
