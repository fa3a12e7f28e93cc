/*
 * Shows locally stored servers from a database cursor, with a check box on each row whose text tag
 * holds the row position for TenantConfirmClickListener.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SimpleCursorAdapter;

import com.ralderel.common.ViewIds;

/**
 * 租户服务器列表
 *
 */
final class TenantServerAdapter extends SimpleCursorAdapter
{
	public TenantServerAdapter(ChoiceTenantActivity activity, Context context, int layout, Cursor c, String[] from, int[] to)
	{
		super(context, layout, c, from, to);
		owner = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View item = super.getView(position, convertView, parent);
		// Only a row view without a plain tag gets its position tag and a new
		// TenantItemClickListener; the check state is left as the cursor binding sets it.
		if(item.getTag() == null)
		{
			// itemId + position唯一标识来自哪个组件
			item.setTag(ViewIds.checkView, item.findViewById(ViewIds.checkView));
			CheckedTextView textView = (CheckedTextView)item.findViewById(ViewIds.checkView);
			textView.setTag("" + position);
			textView.setOnClickListener(new TenantItemClickListener(this));
		}
		return item;
	}

    final ChoiceTenantActivity owner;
}
