/*
 * Touch listener that passes every touch to onViewTouch on the top-tab host, whose return value
 * decides whether the event is consumed.
 */
package com.ralderel.pit;

import android.view.MotionEvent;
import android.view.View;

final class TopTabTouchListener
    implements android.view.View.OnTouchListener
{
    final TopTabHostActivity activity;

    TopTabTouchListener(TopTabHostActivity toptabhostactivity)
    {
        activity = toptabhostactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        return activity.onViewTouch(view, motionevent);
    }
}
