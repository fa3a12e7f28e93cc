/*
 * Copies the app's mobpit.db database file into the app data directory and reports success or
 * failure in a toast.
 */
package com.ralderel.pit.setting;

import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.FileUtils;

final class DatabaseExportListener implements View.OnClickListener {
    final SettingActivity activity;

    DatabaseExportListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The parent of getFilesDir() is the app's private data directory, and its databases
        // subfolder holds SQLite files created under that name.
        String fromFilePath = activity.getFilesDir().getParentFile().getAbsoluteFile() + "/databases/mobpit.db";
        // getAppDataDir() is joined to the file name with no separator, so its value must end with
        // one.
        String toFilePath = activity.app.getAppDataDir() + "mobpit.db";
        try {
            FileUtils.copyFile(fromFilePath, toFilePath);
            ToastUtil.makeInfo(activity, "导出数据成功！").show();
        } catch (Exception ex) {
            ToastUtil.makeError(activity, "导出数据失败！" + ex.getMessage()).show();
            ex.printStackTrace();
        }
    }
}
