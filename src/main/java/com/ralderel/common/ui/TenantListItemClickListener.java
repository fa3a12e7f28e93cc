package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * 单选租户列表点击处理
 *
 */
final class TenantListItemClickListener implements View.OnClickListener
{

	TenantListItemClickListener(TenantListAdapter adapter)
	{
		this.adapter = adapter;
	}

    @Override
    public final void onClick(View view) {
        // Flips the check mark, then lets the activity enforce single selection.
        CheckedTextView cb = (CheckedTextView)view;
        cb.toggle();
        adapter.owner.toggleItem(cb);
    }

    private final TenantListAdapter adapter;
}
