package com.ralderel.view;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

/**
 * 布局完成后，按视图大小创建绘图缓冲位图
 */
final class HeartRateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HeartRateScreenView view;
	
	HeartRateLayoutListener(HeartRateScreenView view) {
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		// The listener removes itself so it runs once. Later size changes do not rebuild the
		// buffer.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		view.width = view.getWidth();
		view.height = view.getHeight();
		// Bitmap.createBitmap throws if the width or height is 0.
		view.bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888);
	}

}
