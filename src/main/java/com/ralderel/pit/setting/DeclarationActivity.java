/*
 * Shows the app declaration screen. onCreate sets the title bar's title, hides its OK button and
 * routes the back button to DeclarationCloseListener, while the hardware back key finishes the
 * activity directly.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

public class DeclarationActivity extends Activity {

	private TitleBarHelper titleBarHelper;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		titleBarHelper = new TitleBarHelper(this, true,
				new DeclarationLayoutCallback(this));

		TextView title = (TextView) titleBarHelper.getView("TXT_TITLE");
		title.setText("应用声明");
		// The title size is read as a pixel dimension, so COMPLEX_UNIT_PX keeps it from being
		// scaled a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		// INVISIBLE rather than GONE, so the hidden button still takes up its place in the title
		// bar's layout.
		titleBarHelper.getView("BTN_OK").setVisibility(View.INVISIBLE);

		View closeView = titleBarHelper.getView("BTN_BACK");
		closeView.setOnClickListener(new DeclarationCloseListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and consumes the event; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
