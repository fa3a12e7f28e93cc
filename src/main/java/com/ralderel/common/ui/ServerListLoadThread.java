/*
 * Loads tenant servers off the UI thread, from the local database when owner.platform is set and
 * otherwise from the server's getSvrList call. It then posts message 20 so that ServerListHandler
 * shows the list.
 */
package com.ralderel.common.ui;

final class ServerListLoadThread extends Thread
{

	ServerListLoadThread(ChoiceTenantActivity choicetenantactivity)
	{
		super();
		owner = choicetenantactivity;
	}

    @Override
    public final void run()
    {
        // tenantList is cleared first, so the earlier list is gone before the new data arrives.
        owner.tenantList = null;
    	if(owner.platform)
    	{
    		// 从数据库获取租户列表
    		owner.cursor = owner.dataStore.query();
    		owner.startManagingCursor(owner.cursor);
    	}
    	else
    	{
    		// 从服务器获取租户列表
            StringBuilder builder = new StringBuilder("{");
            // The request body is {"getSvrList":{"AppCode":"<log tag>",
            // "Refresh":<owner.refresh>}}; the closing braces come from the later append.
            builder.append("\"getSvrList\":")
                    .append("{\"AppCode\":\"").append(owner.app.getLogTag()).append("\"")
            	    .append(", \"Refresh\":").append(owner.refresh);
            builder.append("}}");
            owner.responseText = owner.app.getService().callPlatform("getSvrList", builder.toString());
    	}
    	// 显示列表数据
    	owner.handler.sendEmptyMessage(20);
    }

    private final ChoiceTenantActivity owner;
}
