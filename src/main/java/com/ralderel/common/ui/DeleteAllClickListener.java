/*
 * Shows a confirmation dialog before all downloaded-file entries are deleted. The deletion itself
 * runs in DeleteAllConfirmListener, which reaches the activity through this listener's owner
 * field.
 */
package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.ralderel.common.rights.AppConfig;

final class DeleteAllClickListener implements View.OnClickListener
{

	DeleteAllClickListener(FileDownListActivity filedownlistactivity)
	{
		owner = filedownlistactivity;
	}

    @Override
    public final void onClick(View v)
    {
		Dialog alert = new AlertDialog.Builder(owner)
				.setTitle("选择")
				.setIcon(AppConfig.getIcon(owner))
				.setMessage("确认全部删除吗?")
				.setPositiveButton("删除", new DeleteAllConfirmListener(this))
				.setNegativeButton("取消", null).create();
        // Taps outside the dialog are ignored, so only the buttons close it; the negative button
        // has no listener and only closes.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    final FileDownListActivity owner;
}
