package com.ralderel.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Base of the framework's screens. It sets no content view, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public abstract class BaseActivity extends Activity {

	private ProgressDialog progress;

	/** Shows one reused, non-cancelable progress dialog with the message. */
	public void showProgress(String message) {
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setCancelable(false);
		}
		progress.setMessage(message);
		progress.show();
	}

	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/** A short status line for the user. */
	public void showStatus(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Leaves this screen. */
	public void goBack() {
		finish();
	}
}
