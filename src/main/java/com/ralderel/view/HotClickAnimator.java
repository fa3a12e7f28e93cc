/*
 * Runnable that slides a HotClickView's image toward a target point, posting each step's x,y
 * translation as a Float pair to the view's scrollHandler and reposting itself every 10 ms until
 * the target is reached. It steps 20 pixels along whichever axis spans farther and derives the
 * other coordinate from the line through start and end. The constructor sets the view's disabled
 * flag, and the final step clears it.
 */
package com.ralderel.view;

import com.ralderel.util.LogUtil;

public final class HotClickAnimator implements Runnable
{
	final HotClickView view;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	
	private float k;
	private float b;
	private boolean x;
	private float d;
	
	public HotClickAnimator(HotClickView hotClickView,float startX,float startY,float endX,float endY) {
		super();
		this.view = hotClickView;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		
		// For purely horizontal or vertical moves k and b stay zero, which run() reads as no line
		// to follow, so only the stepping axis moves.
		if (endY - startY != 0f && endX - startX != 0f)
		{
			this.k = (endY - startY)/(endX - startX);
			this.b = endY - k*endX;
		}
		
		this.x = Math.abs(startX-endX) > Math.abs(startY-endY); // 比较x轴和y轴哪个更适合做为参考基准
		this.d = (this.x == true ? (endX-startX > 0 ? 1f : -1f) : (endY-startY > 0 ? 1f : -1f));
		hotClickView.disabled = true;
	}

	@Override
	public void run()
	{
		boolean end = false;
		float factorX = 0f;
		float factorY = 0f;
		float step = x == true ? 20f*d : 20f*d;
		if (x)
		{
			startX += step;
			
			if (d > 0)
			{
				// An overshoot is clipped: the step is undone and replaced by the exact remainder,
				// e.g. start 95, end 100 and step 20 give a final step of 5.
				if (startX >= endX)
				{
					startX -= step;
					step = endX - startX;
					startX = endX;
					end = true;
				}
			}
			else
			{
				if (startX <= endX)
				{
					startX -= step;
					step = endX - startX;
					startX = endX;
					end = true;
				}
			}
			
			if (k != 0f || b !=0f)
			{
				float y =  k * startX + b;
				factorY = y - startY;
				startY = y;
			}
			
			factorX = step;
		}
		else 
		{
			startY += step;
			
			if (d > 0)
			{
				if (startY >= endY)
				{
					startY -= step;
					step = endY - startY;
					startY = endY;
					end = true;
				}
			}
			else
			{
				if (startY <= endY)
				{
					startY -= step;
					step = endY - startY;
					startY = endY;
					end = true;
				}
			}
			
			if (k != 0f || b != 0f)
			{
				float x = (startY - b)/k;
				factorX = x - startX;
				startX = x;
			}
			
			factorY = step;
		}
		
		view.scrollHandler.obtainMessage(0,new Float[]{factorX,factorY}).sendToTarget();
		if (end == false)
		{
			view.scrollHandler.postDelayed(this, 10L);	
		}
		else
		{	
			view.disabled = false;
			LogUtil.logDebug(HotClickView.TAG, view.disabled +", End!");
		}
	}
}
