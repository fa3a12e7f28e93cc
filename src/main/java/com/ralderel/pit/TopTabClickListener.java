/*
 * Click listener that closes the top-tab host with its animation, whatever view was clicked.
 */
package com.ralderel.pit;

import android.view.View;

final class TopTabClickListener
    implements android.view.View.OnClickListener
{
    final TopTabHostActivity activity;

    TopTabClickListener(TopTabHostActivity toptabhostactivity)
    {
        activity = toptabhostactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.closeWithAnimation();
    }
}
