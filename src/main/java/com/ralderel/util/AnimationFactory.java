/*
 * Builds 200 ms translate animations that slide a view horizontally by one full parent width, or
 * vertically by a pixel offset. Each call returns a new animation. In the type arguments, 2
 * measures relative to the parent, 1 relative to the view itself, and 0 in absolute pixels.
 */
package com.ralderel.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationFactory
{
	public static Animation slideInFromRight()
	{
		// X goes from one parent width to the right back to 0; in a 480 px parent, the view starts
		// 480 px to the right.
		TranslateAnimation animation = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animation.setDuration(200L);
		return animation;
	}

	public static Animation slideDownTo(float offset)
	{
		// Y ends at offset absolute pixels from the start, so offset 120 moves the view 120 px
		// down.
		TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 0, offset);
		animation.setDuration(200L);
		return animation;
	}

	public static Animation slideOutToRight()
	{
		TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
		animation.setDuration(200L);
		return animation;
	}

	public static Animation slideUpFrom(float offset)
	{
		// Starts offset pixels away on Y and ends at the view's own position.
		TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 0, offset, 1, 0.0F);
		animation.setDuration(200L);
		return animation;
	}

	public static Animation slideInFromLeft()
	{
		TranslateAnimation animation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animation.setDuration(200L);
		return animation;
	}

	public static Animation slideOutToLeft()
	{
		
		TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, -1.0F, 2, 0.0F, 2, 0.0F);
		animation.setDuration(200L);
		return animation;
	}
}
