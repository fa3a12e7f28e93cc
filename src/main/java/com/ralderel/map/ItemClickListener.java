package com.ralderel.map;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final MapDialog dialog;

	ItemClickListener(MapDialog paramMapDialog) {
		this.dialog = paramMapDialog;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// 91, 90 and 3 pick the callback; any other mode only closes the dialog, which happens
		// after every row click.
		if (this.dialog.listMode == 91) {
			this.dialog.callback.onItemChosen(paramInt);
		} else if (this.dialog.listMode == 90) {
			this.dialog.callback.onItemPicked(paramInt);
		} else if (this.dialog.listMode == 3) {
			this.dialog.callback.onItemMarked(paramInt);
		}
		this.dialog.dismiss();
	}
}
