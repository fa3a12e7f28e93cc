/*
 * Toggles the detail activity between portrait and landscape on each click and swaps the
 * orientation button's label to match the new state.
 */
package com.ralderel.pit.sheet;

import android.content.pm.ActivityInfo;
import android.view.View;

final class OrientationToggleClickListener implements View.OnClickListener
{
	final DocSumSheetDetailActivity activity;

	OrientationToggleClickListener(DocSumSheetDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; any other requested value, including
		// unspecified, falls to the else branch and switches to landscape.
		if (this.activity.getRequestedOrientation() == 0)
		{
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.activity.orientationButton.setText("横屏");
		}
		else
		{
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.activity.orientationButton.setText("竖屏");
		}
	}
}
