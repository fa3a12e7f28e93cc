/*
 * Click handler that closes the dialog it was built with.
 */
package com.ralderel.map;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final MapDialog dialog;

	DismissClickListener(MapDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
