package com.ralderel.map;

import android.view.View;

/**
 * Closes the dialog without telling the callback.
 */
final class DismissClickListener implements View.OnClickListener {
	final MapDialog dialog;

	DismissClickListener(MapDialog paramMapDialog) {
		this.dialog = paramMapDialog;
	}

	public final void onClick(View paramView) {
		this.dialog.dismiss();
	}
}
