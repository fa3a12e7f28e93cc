/*
 * Calls the service off the UI thread with the app code, the primary and secondary tenant
 * addresses from settings, and the typed user name and password. It reports through owner.handler:
 * message 20 with the AppUpdate array, message 4 when there is none, or message 2 with the
 * server's message.
 */
package com.ralderel.common.ui;

import org.json.JSONArray;

import com.ralderel.common.service2.BaseService;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.core.message.ServerResponse;

final class UpdateCheckThread extends Thread
{

	UpdateCheckThread(BaseLoginActivity baseloginactivity)
	{
		super();
		owner = baseloginactivity;
	}

    @Override
    public final void run()
    {
        ServerResponse response;
        String primarySvr = owner.settings.getString("tenantaddr");
        String secondarySvr = owner.settings.getString("tenantaddr2");
        String userId = owner.usernameInput.getText().toString();
        BaseService service = owner.service;
        response = service.callService(AppConfig.appCode, primarySvr,
        		secondarySvr, userId, owner.passwordInput.getText().toString());
        // A non-zero code takes the success path. versionInfo is set and afterInfoLoaded runs here
        // on the worker thread, before any message is posted.
        if (response.getCode() != 0)
        {
        	AppConfig.versionInfo = owner.settings.getVersionInfo();
        	owner.afterInfoLoaded();
        	// 提示更新
        	JSONArray array = response.getArray("AppUpdate");
        	if(array != null)
        	{
        		owner.handler.sendMessage(owner.handler.obtainMessage(20,
        				array));
        	}
        	else
        	{
        		owner.handler.sendEmptyMessage(4);
        	}
        }
        else
        {
        	owner.handler.sendMessage(owner.handler.obtainMessage(2,
        			response.getMessage()));
        }
    }

    private final BaseLoginActivity owner;
}
