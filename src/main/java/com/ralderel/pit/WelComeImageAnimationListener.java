/*
 * Animation listener that holds a bitmap and puts it into the welcome activity's background image
 * when the animation ends; start and repeat do nothing.
 */
package com.ralderel.pit;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class WelComeImageAnimationListener
    implements Animation.AnimationListener
{
    final WelComeActivity activity;
    final Bitmap bitmap;

    WelComeImageAnimationListener(WelComeActivity welcomeactivity, Bitmap bitmap1)
    {
        activity = welcomeactivity;
        bitmap = bitmap1;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The image is set only at the end, so the previous image stays visible for the whole
        // animation.
        activity.bgImage.setImageBitmap(bitmap);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
