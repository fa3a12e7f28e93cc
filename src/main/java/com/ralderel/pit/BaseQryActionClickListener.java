/*
 * Click listener that, for any view, only calls showLoading on the owning query activity.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseQryActionClickListener
    implements android.view.View.OnClickListener
{
    final BaseQryActivity activity;

    BaseQryActionClickListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showLoading();
    }
}
