/*
 * Click listener that passes the clicked view to reload on the owning query activity.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseQryViewClickListener
    implements android.view.View.OnClickListener
{
    final BaseQryActivity activity;

    BaseQryViewClickListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.reload(view);
    }
}
