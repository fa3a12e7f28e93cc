/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView, which no registry serves
 * as a jar: a pull-to-refresh frame around a real ListView, usable from layout XML.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The XML attributes style the list; the layout's id stays on this outer view.
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		// As in the library, the list's first row is the (here empty) loading header, so callers
		// read their items at position - 1.
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getCount() == 0
				|| (list.getLastVisiblePosition() >= list.getCount() - 1 && (last == null || last.getBottom() <= list.getHeight()));
	}
}
