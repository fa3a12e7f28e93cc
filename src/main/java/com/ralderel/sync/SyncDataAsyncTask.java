/*
 * Applies one server response off the UI thread. It shows a progress message first, using a
 * built-in default when none was given. Once the response is applied, it calls
 * processPendingResponses so the owner carries on with the responses still pending.
 */
package com.ralderel.sync;

import android.os.AsyncTask;

import com.ralderel.core.message.ServerResponse;

final class SyncDataAsyncTask extends AsyncTask {
    final DataSync owner;
    private String message;

    public SyncDataAsyncTask(DataSync owner, String message) {
        super();
        this.owner = owner;
        this.message = message;

    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected final Object doInBackground(Object[] params) {

        // The caller must pass a ServerResponse[] with at least one element; an Object[] or an
        // empty array throws here.
        ServerResponse response = ((ServerResponse[]) params)[0];
        DataSync.applyResponse(owner, response);
        return 0;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected final void onPostExecute(Object result) {
        DataSync.processPendingResponses(owner);
    }

    @Override
    protected final void onPreExecute() {
        owner.setProgressMessage(message == null ? "更新数据,请稍候。。。" : message);
    }
}
