/*
 * Builds a list of sample points for the heart-rate screen, each with a type and a height-based
 * vertical offset derived from a code.
 */
package com.ralderel.view;

import java.util.ArrayList;
import java.util.List;

final class ActionChain
{
	final HeartRateCameraView view;
	public int type;
	public int offset;
	List items;
	
	ActionChain(HeartRateCameraView view)
	{
		this.view = view;
		this.items = new ArrayList();
	}
	
	/**
	 * Returns this, not the child, so calls chain; for example addItem(2) appends a child of type
	 * 3 at height/2 + 10.
	 */
	public ActionChain addItem(int offset)
	{
		ActionChain item = new ActionChain(view);
		item.type = offset == -10 ? 3 : offset != 2 ? offset != 1 ? offset == -1 ? 2 : offset == 0 ? 10 
				: 0 : 2 : 3;	
		item.offset = (offset == -10 ? view.screenView.height/2 - 30 : offset != 2 ? offset != 1 ? offset == -1 || offset == 0 ? view.screenView.height/2 
				: 0 : view.screenView.height/2 + 5 : view.screenView.height/2 + 10);
		
		items.add(item);
		
		return this;
	}


}
