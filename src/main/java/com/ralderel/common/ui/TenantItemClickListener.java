/*
 * Check handler for rows of the cursor-backed server list: it flips the check box, then lets the
 * activity update the selection through toggleItem.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

final class TenantItemClickListener implements View.OnClickListener
{

	TenantItemClickListener(TenantServerAdapter adapter)
	{
		this.adapter = adapter;
	}

    @Override
    public final void onClick(View view) {
        CheckedTextView cb = (CheckedTextView)view;
        cb.toggle();
        adapter.owner.toggleItem(cb);
    }

    private final TenantServerAdapter adapter;
}
