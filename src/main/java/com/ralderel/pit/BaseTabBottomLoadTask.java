/*
 * Calls the bottom-tab activity's buildParams on a background thread, then passes the result to
 * onDataLoaded on the main thread.
 */
package com.ralderel.pit;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class BaseTabBottomLoadTask extends AsyncTask
{
    final BaseTabBottomActivity activity;

    public BaseTabBottomLoadTask(BaseTabBottomActivity basetabbottomactivity)
    {
        super();
        activity = basetabbottomactivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return activity.buildParams();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // buildParams must return a JSONObject or null; any other type throws ClassCastException
        // here.
        JSONObject jsonobject = (JSONObject)obj;
        activity.onDataLoaded(jsonobject);
        super.onPostExecute(jsonobject);
    }
}
