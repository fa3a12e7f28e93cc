/*
 * Background task that calls the activity's buildParams off the main thread and passes the result
 * to onDataLoaded on the main thread.
 */
package com.ralderel.pit;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class BaseLoadTask extends AsyncTask
{
    final BaseActivity activity;

    public BaseLoadTask(BaseActivity baseactivity)
    {
        super();
        activity = baseactivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return activity.buildParams();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // buildParams must return a JSONObject or null, or this cast throws ClassCastException.
        JSONObject jsonobject = (JSONObject)obj;
        activity.onDataLoaded(jsonobject);
        super.onPostExecute(jsonobject);
    }
}
