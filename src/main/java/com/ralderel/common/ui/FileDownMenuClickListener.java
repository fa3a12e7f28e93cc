/*
 * Handles a pick from a download row's operation menu by matching the chosen label text and
 * calling the matching activity action. The row's position, name and JSON are fixed at
 * construction. A delete goes through a second confirmation dialog, whose listener reads those
 * values back from this object.
 */
package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ralderel.common.rights.AppConfig;

import org.json.JSONObject;

final class FileDownMenuClickListener implements DialogInterface.OnClickListener {

    final FileDownListActivity activity;
    final String[] items;
    final JSONObject object;
    final int position;
    final String name;
    FileDownMenuClickListener(FileDownListActivity activity, String[] items,
                              JSONObject object, int position, String name) {
        this.activity = activity;
        this.items = items;
        this.object = object;
        this.position = position;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // `which` indexes this array, so items must be the same label array the menu was built
        // from.
        String item = items[which];
        if(item.equals("删除")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            Dialog dlg = builder.setTitle("选择")
                    .setIcon(AppConfig.getIcon(activity))
                    .setMessage("确认删除["+object.optString("Descript")+"]吗?")
                    .setPositiveButton("删除", new DeleteConfirmListener(this))
                    .setNegativeButton("取消", null).create();
            // The confirmation can only be answered with its buttons, not by tapping outside it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        } else if(item.equals("重新下载")) {
            activity.startDownload(position, name, true);
        } else if(item.equals("暂停")) {
            activity.pauseDownload(position, name);
        } else if(item.equals("恢复")) {
            activity.startDownload(position, name, false);
        } else if(item.equals("开始")) {
            // A label that matches none of the five cases does nothing.
            activity.startDownload(position, name, false);
        }
    }
}
