/*
 * Holds a named rectangle of a body view, converting its four coordinates to pixels with
 * SmartBodyView.toPixels once at construction, in left, top, right, bottom order.
 */
package com.ralderel.view;

import android.graphics.RectF;

final class BodyRegion
{
	final SmartBodyView view;
	private String names[];
	private RectF bounds;
	
	public BodyRegion(SmartBodyView view,String names[],int coords[])
	{
		this.view = view;
		this.names = names;
		bounds = new RectF(
				SmartBodyView.toPixels(view.context,coords[0]),
				SmartBodyView.toPixels(view.context,coords[1]),
				SmartBodyView.toPixels(view.context,coords[2]),
				SmartBodyView.toPixels(view.context,coords[3]));
	}
	
	public String[] getNames()
	{
		return names;
	}
	
	public RectF getBounds()
	{
		return bounds;
	}
}
