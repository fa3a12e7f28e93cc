/*
 * Sends any click on its view back to the owning activity's goBack method, whatever view was
 * clicked.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseActivityClickListener
    implements android.view.View.OnClickListener
{
    final BaseActivity activity;

    BaseActivityClickListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.goBack();
    }
}
