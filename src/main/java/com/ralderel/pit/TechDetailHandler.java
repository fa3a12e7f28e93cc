/*
 * Main-thread handler for the detail screen. On message 20 it closes the progress dialog. A
 * response with code 0 has its message toasted. Otherwise the first TechDetail record's Describe
 * and Place HTML are loaded into two web views.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class TechDetailHandler extends Handler
{
    final TechDetailActivity activity;

    TechDetailHandler(TechDetailActivity techdetailactivity)
    {
        super();
        activity = techdetailactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Messages that arrive after the activity starts finishing are logged and dropped, so no
        // views are touched.
        if(activity.isFinishing())
        {
            LogUtil.logDebug(TechDetailActivity.TAG, "TechDetailActivity except finish");
            return;
        }
        if(message.what == 20)
        {
            activity.progressDialog.cancel();
            ServerResponse serverresponse = (ServerResponse)message.obj;
            // A null response only closes the dialog.
            if(serverresponse != null)
                if(serverresponse.getCode() == 0)
                {
                    ToastUtil.makeToast(activity, serverresponse.getMessage()).show();
                } else
                {
                    JSONArray jsonarray = serverresponse.getArray("TechDetail");
                    // Only the first array element is used; a missing or empty array leaves both
                    // web views unchanged.
                    if(jsonarray != null && jsonarray.length() > 0)
                    {
                        JSONObject detail = jsonarray.optJSONObject(0);
                        WebBaseActivity.loadHtml((WebView)activity.findViewById(R.id.deptdetail_web_introduce), detail.optString("Describe"));
                        WebBaseActivity.loadHtml((WebView)activity.findViewById(R.id.deptdetail_web_address), detail.optString("Place"));
                    }
                }
        }
    }
}
