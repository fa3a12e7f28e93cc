/*
 * Click handler that asks the tenant-choice activity to refresh its tenant list; it keeps no state
 * beyond the activity reference.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ChoiceTenantRefreshListener implements View.OnClickListener
{

	ChoiceTenantRefreshListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(View v)
    {
        owner.refreshTenants();
    }

    private final ChoiceTenantActivity owner;
}
