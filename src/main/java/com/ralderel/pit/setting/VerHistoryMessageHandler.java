/*
 * Shows the version history that VerListQueryTask posts as what 20. A failed status shows an error
 * toast. Otherwise it stores VerList in the activity and redraws the list.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

final class VerHistoryMessageHandler extends Handler {
    final VerHistoryActivity activity;

    VerHistoryMessageHandler(VerHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            LogUtil.logDebug(VerHistoryActivity.TAG, "VerHistoryActivity except finish");
        } else {
            switch (msg.what) {
                case 20:
                    ServerResponse response = (ServerResponse) msg.obj;
                    // A null response skips the store, but the list is still drawn from whatever
                    // historyArray already holds.
                    if (response != null) {
                        // Status 0 stops the progress indicator before the error toast and returns
                        // without drawing the list.
                        if (response.getStatus() == 0) {
                            activity.cancelProgress();
                            ToastUtil.makeError(activity, response.getMessage()).show();
                            return;
                        }
                        activity.historyArray = response.getArray("VerList");
                    }
                    VerHistoryActivity.showHistoryList(activity);
                    // The progress indicator is cancelled after the list is built.
                    activity.cancelProgress();

                    break;
            }
        }
    }
}
