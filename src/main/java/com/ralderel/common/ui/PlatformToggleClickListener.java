/*
 * Click handler for platformCheck, which makes TenantConfirmClickListener read the typed-in server
 * fields. The box is toggled first, so toggleItem sees its new state.
 */
package com.ralderel.common.ui;

import android.view.View;

final class PlatformToggleClickListener implements View.OnClickListener
{

	PlatformToggleClickListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(View view) {
        owner.platformCheck.toggle();
        owner.toggleItem(owner.platformCheck);
    }

    private final ChoiceTenantActivity owner;
}
