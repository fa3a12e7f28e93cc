/*
 * On the view's first layout, records its width and height, then centres and scales the source
 * bitmap; the listener removes itself first, so later layout passes do not repeat this.
 */
package com.ralderel.view;

import android.view.ViewTreeObserver;

final class HotClickLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HotClickView hotClickView;
	
	HotClickLayoutListener(HotClickView view)
	{
		this.hotClickView = view;
	}

	@Override
	public void onGlobalLayout()
	{
		//移除布局监听
		hotClickView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		//获取视图宽、高
		hotClickView.viewHeight = hotClickView.getHeight();
		hotClickView.viewWidth = hotClickView.getWidth();
		
		hotClickView.centerImage(hotClickView.sourceBitmap);
		hotClickView.updateScale(hotClickView.sourceBitmap);
	}
}
