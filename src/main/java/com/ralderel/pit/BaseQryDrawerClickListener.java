/*
 * On click, calls toggleTags with the inverse of the Boolean held in the handle's tag.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseQryDrawerClickListener
    implements android.view.View.OnClickListener
{
    final BaseQryActivity activity;

    BaseQryDrawerClickListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // autoLoad is false while the drawer animation runs, so clicks during it are ignored.
        if(activity.autoLoad)
        {
            boolean flag = ((Boolean)activity.tagHandle.getTag()).booleanValue();
            BaseQryActivity basequryactivity = activity;
            boolean flag1;
            if(!flag)
                flag1 = true;
            else
                flag1 = false;
            basequryactivity.toggleTags(flag1);
        }
    }
}
