/*
 * Click listener that closes the owning bottom-tab activity through finishWithAnimation, whatever
 * view was clicked.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseTabBottomClickListener
    implements android.view.View.OnClickListener
{
    final BaseTabBottomActivity activity;

    BaseTabBottomClickListener(BaseTabBottomActivity basetabbottomactivity)
    {
        activity = basetabbottomactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finishWithAnimation();
    }
}
