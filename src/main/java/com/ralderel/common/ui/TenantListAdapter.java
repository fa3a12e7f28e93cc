/*
 * Shows the JSON tenant list with a check box on each row and can hide the detail label and value.
 * Each check box carries its row position as a text tag, which TenantConfirmClickListener parses
 * to find the chosen tenant.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.json.JSONArray;

import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.rights.AppConfig;

/**
 * 租户列表适配器
 *
 */
final class TenantListAdapter extends DataListAdapter
{
	public TenantListAdapter(ChoiceTenantActivity activity, Context context, int layout, JSONArray a, String[] from, int[] to)
	{
		super(context, layout, a, from, to);
		// Read once at construction, so a later change to AppConfig.detailsEnabled affects only
		// adapters created afterwards.
		detailsVisible = AppConfig.detailsEnabled;
		owner = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View item = super.getView(position, convertView, parent);
		if(!detailsVisible)
		{
			((TextView)item.findViewById(ViewIds.detailLabel)).setVisibility(View.GONE);
			((TextView)item.findViewById(ViewIds.detailValue)).setVisibility(View.GONE);
		}
		// A fresh row stores its check box under the checkView key, which marks the row as set up,
		// and gets one click listener. A recycled row keeps its listener and is only rebound and
		// unchecked; for example, it gets tag "12" when reused for position 12.
		if(item.getTag(ViewIds.checkView) == null)
		{
			// itemId + position唯一标识来自哪个组件，用于恢复其选择状态
			item.setTag(ViewIds.checkView, item.findViewById(ViewIds.checkView));
			CheckedTextView cb = (CheckedTextView)item.findViewById(ViewIds.checkView);
			cb.setTag("" + position);
			cb.setChecked(false);
			cb.setOnClickListener(new TenantListItemClickListener(this));
		}
		else
		{
			// itemId + position唯一标识来自哪个组件，用于恢复其选择状态，此处为避免错乱全部重置为false
			CheckedTextView cb = (CheckedTextView)item.findViewById(ViewIds.checkView);
			cb.setTag("" + position);
			cb.setChecked(false);
		}

		return item;
	}

    private boolean detailsVisible; // 明细控件是否显示
	final ChoiceTenantActivity owner;
}
