/*
 * Click handler that clears the stored server response before it asks the activity to reload the
 * server list, so the earlier response is gone when the reload starts.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ServerListResetClickListener implements View.OnClickListener
{

	ServerListResetClickListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(View v)
    {
        owner.responseText = null;
        owner.reloadServerList();
    }

    private final ChoiceTenantActivity owner;
}
