/*
 * Routes a row tap to one callback method chosen by the dialog's mode, then closes the dialog.
 */
package com.ralderel.map;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final MapDialog dialog;

	ItemClickListener(MapDialog dialog) {
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Modes 91, 90 and 3 call onItemChosen, onItemPicked and onItemMarked; any other mode
		// notifies nobody but still dismisses.
		if (this.dialog.listMode == 91) {
			this.dialog.callback.onItemChosen(position);
		} else if (this.dialog.listMode == 90) {
			this.dialog.callback.onItemPicked(position);
		} else if (this.dialog.listMode == 3) {
			this.dialog.callback.onItemMarked(position);
		}
		this.dialog.dismiss();
	}
}
