package com.ralderel.pit.sheet;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

/**
 * Background task that sends the sheet sync request to PersonSvr and posts the response to the
 * list activity's handler.
 */
final class SheetSyncTask extends TaskThread
{
	final DocSheetListActivity activity;

    SheetSyncTask(DocSheetListActivity activity, String taskName)
    {
    	// The taskName argument carries the JSON request built by the activity.
    	super(taskName, 0, 5);
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ServerResponse sr = activity.appContext.getServerConfig().callTenant("PersonSvr", taskName);
        // The message's what is arg2, both int args are 0 and obj is the response. reset runs only
        // after posting.
        activity.handler.sendMessage(activity.handler.obtainMessage(arg2, 0, 0, sr));
        reset();
    }
}
