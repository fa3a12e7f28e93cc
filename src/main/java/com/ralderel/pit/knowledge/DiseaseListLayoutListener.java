/*
 * One-shot layout callback: once tagHandle has been laid out, it unregisters itself and sets
 * loadPanel's top margin to tagHandle's height so the panel starts below it.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
final class DiseaseListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final DiseaseListActivity activity;
	
	DiseaseListLayoutListener(DiseaseListActivity dLA){
		this.activity = dLA;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Removing the listener first keeps later layout passes from running this again.
		this.activity.tagHandle.getViewTreeObserver()
		.removeGlobalOnLayoutListener(this);
		((RelativeLayout.LayoutParams)this.activity.loadPanel
			.getLayoutParams()).topMargin = this.activity.tagHandle.getHeight();
	}

}
