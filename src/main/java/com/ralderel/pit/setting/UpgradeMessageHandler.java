/*
 * Reacts on the UI thread to the upgrade query that UpgradeQueryThread posts as what 20, with the
 * update type as msg.obj. It reads the response the thread stored in activity.updateTask.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.util.LogUtil;

import org.json.JSONArray;

/**
 * 查询异步接受数据结果处理类
 */
final class UpgradeMessageHandler extends Handler {
    final UpgradeActivity activity;

    UpgradeMessageHandler(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            LogUtil.logDebug(UpgradeActivity.TAG, "UpgradeActivity except finish");
        } else {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
            switch (msg.what) {
                case 20:
                    // The type picks which array is read from the response.
                    String type = (String) msg.obj;
                    // updateTask stays null when the thread made no call, and then nothing is
                    // shown.
                    if (activity.updateTask != null) {
                        // Status 0 means the query failed. The server's message is shown and the
                        // rest is skipped.
                        if (activity.updateTask.getStatus() == 0) {
                            ToastUtil.makeError(activity, activity.updateTask.getMessage()).show();
                            return;
                        }
                        JSONArray upData = activity.updateTask.getArray(type);
                        // A missing or empty array means nothing is newer, so the user is told no
                        // update is needed.
                        if (upData == null || upData.length() == 0) {
                            ToastUtil.makeInfo(activity, "已经是最新的,无需更新!").show();
                        } else {
                            // Only "AppUpdate" prompts the user to install, but any non-empty
                            // result refreshes the last-modified display.
                            if ("AppUpdate".equals(type)) {
                                activity.dataSync.promptUpdate(activity, upData);
                            }
                            activity.showLastModified();
                        }
                    }
                    break;
            }
        }
    }
}
