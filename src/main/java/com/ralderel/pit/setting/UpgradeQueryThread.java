/*
 * Queries the server for updates on a background thread and stores the response in
 * activity.updateTask for UpgradeMessageHandler to read.
 */
package com.ralderel.pit.setting;

import com.ralderel.util.LogUtil;

/**
 * 服务端升级查询线程
 */
final class UpgradeQueryThread extends Thread {
    final UpgradeActivity activity;

    UpgradeQueryThread(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String type = activity.updateType;
            // Only "AppUpdate" triggers the "getAppUpdate" call, sent with activity.requestJson.
            // Other types send the message without making a call.
            if ("AppUpdate".equals(type)) {
                activity.updateTask = activity.app.getAccountManager().callPlatform("getAppUpdate", activity.requestJson);
            }
            activity.handler.sendMessage(activity.handler.obtainMessage(20, type));
        } catch (Exception e) {
            // An exception skips the message, so the handler does not run.
            LogUtil.logDebug(UpgradeActivity.TAG, e.getMessage());
        }
    }
}
