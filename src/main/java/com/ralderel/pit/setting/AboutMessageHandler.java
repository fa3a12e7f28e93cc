/*
 * Receives on the UI thread the results of the about screen's two background calls and writes them
 * into its text views. NetStatusTestTask posts what 20 with the start time in the response's
 * extra, and this handler turns it into an elapsed time. AboutVerQueryTask posts what 3, and this
 * handler shows the current version memo and caches it in the app settings.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.LogUtil;

import java.util.Date;

import org.json.JSONArray;

/**
 * 查询异步接受数据结果处理类
 */
final class AboutMessageHandler extends Handler {
    final AboutActivity activity;

    AboutMessageHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A result can arrive after the user has left the screen, so a finishing activity only
        // gets a debug log and its views are not touched.
        if (activity.isFinishing()) {
            LogUtil.logDebug(AboutActivity.TAG, "AboutActivity except finish");
        } else {
            // The progress indicator is hidden before the switch, so it goes away for every
            // message code, including ones the switch ignores.
            AboutActivity.hideProgress(activity);
            switch (msg.what) {
                case 20:
                    ServerResponse serverResult = (ServerResponse) msg.obj;
                    // The end time is taken here on the UI thread, so the elapsed time includes
                    // the wait in the message queue as well as the server call.
                    Long endTime = new Long(new Date().getTime());
                    TextView tvNetType = (TextView) activity.findViewById(R.id.about_app_nettype);

                    // The difference is in milliseconds and is divided by 1000 as a double. For
                    // example, a start of 1000 and an end of 3500 gives "2.5s" after the trimmed
                    // network type.
                    String testMemo = activity.getNetworkType().trim() + " 耗时："
                            + ((double) (endTime - (Long) serverResult.extra) / 1000) + "s";
                    tvNetType.setText(testMemo);
                    // The response is released only after its extra has been read. Only this
                    // branch releases the response.
                    serverResult.release();
                    break;
                case 3:
                    ServerResponse serverResult1 = (ServerResponse) msg.obj;
                    // Status 0 falls back to the bundled "app_ver_memo" string, looked up by name
                    // in the app's package. Any other status reads VerList.
                    if (serverResult1.getStatus() == 0) {
                        String verMemo = " " + activity.app.getString(activity.app.getResources().getIdentifier(
                                "app_ver_memo", "string", activity.app.getPackageName()));
                        TextView tv = (TextView) activity.findViewById(R.id.about_app_ver_memo);
                        tv.setText(verMemo.trim());
                    } else {
                        JSONArray histoyData = serverResult1.getArray("VerList");
                        String verMemo;
                        // Only the first VerList entry's Memo is shown. An empty list uses the
                        // same resource text as status 0.
                        if (histoyData.length() > 0)
                            verMemo = " " + DateUtil.toPlainText(histoyData.optJSONObject(0).optString("Memo"));
                        else
                            verMemo = " " + activity.app.getString(activity.app.getResources().getIdentifier(
                                    "app_ver_memo", "string", activity.app.getPackageName()));

                        // Cached per build under the key "VerBuild" followed by the build, where onCreate reads it.
                        activity.app.getSettings().put("VerBuild" + activity.app.getLayoutType(), verMemo.trim());

                        TextView tv = (TextView) activity.findViewById(R.id.about_app_ver_memo);
                        tv.setText(verMemo.trim());
                    }

            }
        }
    }
}
