/*
 * Close handler for the tenant screen: it closes the database cursor if one was opened, then
 * finishes the activity without setting a result.
 */
package com.ralderel.common.ui;

import android.view.View;

final class TenantCloseClickListener implements View.OnClickListener
{

	TenantCloseClickListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(View v)
    {
    	if(owner.cursor != null)
    	{
    		owner.cursor.close();
    	}
    	owner.finish();
    }

    private final ChoiceTenantActivity owner;
}
