/*
 * Grid view that measures its height under a very large AT_MOST limit, so it takes the height of
 * all its rows, then adds 20 px.
 */
package com.ralderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SlideGridView extends GridView {


	public SlideGridView(Context context) {
		super(context);
	}

	public SlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 size bits of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
		int measuredHeight = this.getMeasuredHeight();
		this.setMeasuredDimension(this.getMeasuredWidth(), measuredHeight+20);
	}
}
