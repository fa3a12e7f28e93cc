/*
 * Animation listener for the tag drawer on the query screen. It clears autoLoad while the
 * animation runs, then sets it again and sets the handle icon to match the Boolean in the handle's
 * tag.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralderel.util.ThemeResources;

final class BaseQryDrawerAnimationListener
    implements Animation.AnimationListener
{
    final BaseQryActivity activity;

    BaseQryDrawerAnimationListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.autoLoad = true;
        // The handle's tag must hold a Boolean; true picks pic_drawer_open and false picks
        // pic_drawer_close, both looked up by name through ThemeResources.
        boolean flag = ((Boolean)activity.tagHandle.getTag()).booleanValue();
        ImageView imageview = activity.tagHandle;
        Activity activity1 = activity;
        String s;
        if(flag)
            s = "pic_drawer_open";
        else
            s = "pic_drawer_close";
        imageview.setImageResource(ThemeResources.getDrawableId(activity1, s));
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        activity.autoLoad = false;
    }
}
