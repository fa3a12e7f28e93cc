/*
 * Click handler that asks the disease list activity to reload, passing along the clicked view.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

final class DiseaseListClickListener implements View.OnClickListener{

	final DiseaseListActivity activity;
	
	DiseaseListClickListener(DiseaseListActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) 
	{
		this.activity.reload(view);
	}

}
