package com.ralderel.pit.sheet;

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
		if (this.activity.getRequestedOrientation() == 0)
		{
			this.activity.setRequestedOrientation(1);
			this.activity.orientationButton.setText("横屏");
		}
		else
		{
			this.activity.setRequestedOrientation(0);
			this.activity.orientationButton.setText("竖屏");
		}
	}
}
