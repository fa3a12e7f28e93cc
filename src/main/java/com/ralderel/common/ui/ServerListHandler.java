/*
 * Does on the UI thread the follow-up work for the tenant activity's background threads. Message
 * 20 from ServerListLoadThread shows the loaded list; message 10 carries configuration file text
 * read from storage.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ServerListHandler extends Handler
{

    ServerListHandler(ChoiceTenantActivity choicetenantactivity)
    {
        super();
        owner = choicetenantactivity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Once the activity is finishing, every message is logged and dropped; codes other than 20
        // and 10 are ignored.
        if(owner.isFinishing())
        {
            Log.d(owner.app.getLogTag(), "ChoiceTenant except finish");
        }
        else
        {
	        if(msg.what == 20)
	        {
	            // 列表加载完成
	            owner.showList();
	            owner.dismissProgress();
	        }
	        else if(msg.what == 10)
	        {
	            // 配置文件读取完成
	            owner.dismissProgress();
	            // The text read from disk is applied with the flag true, while
	            // ConfigFileRenameCallback passes false for a downloaded file.
	            owner.applyServerFile((String)msg.obj, true);
	        }
        }
    }

    private final ChoiceTenantActivity owner;
}
