/*
 * Applies each Float pair posted by HotClickAnimator as an x,y translation of the view's image
 * matrix, then redraws.
 */
package com.ralderel.view;

import android.os.Handler;
import android.os.Message;

final class HotClickHandler extends Handler
{
	final HotClickView hotClickView;
	
	HotClickHandler(HotClickView view)
	{
		this.hotClickView = view;
	}

	@Override
	public void handleMessage(Message message)
	{
		Float[] pos = (Float[])message.obj;
		hotClickView.imageMatrix.postTranslate(pos[0], pos[1]);
		
		hotClickView.invalidate();
	}
}
