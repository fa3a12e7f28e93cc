/*
 * Click listener that asks the given activity to show its managed dialog with id 0 through
 * Activity.showDialog.
 */
package com.ralderel.pit.register;

import android.view.View;

final class BookExpClickListener implements View.OnClickListener {
	
	final BookExpActivity activity;

	BookExpClickListener(BookExpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showDialog(0);
	}
}
