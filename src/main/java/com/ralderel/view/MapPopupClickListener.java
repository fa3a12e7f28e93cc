/*
 * Turns taps on the popup's buttons into empty handler messages: 1 for transitButton, 2 for
 * carButton, 3 for footButton; taps on other views send nothing.
 */
package com.ralderel.view;

import android.view.View;

final class MapPopupClickListener implements View.OnClickListener
{
	final MapPopupView owner;
	
	MapPopupClickListener(MapPopupView view)
	{
		this.owner = view;
	}

	@Override
	public void onClick(View v)
	{
		if (v == owner.transitButton)
		{
			owner.handler.sendEmptyMessage(1);
		}
		else if (v == owner.carButton)
		{
			owner.handler.sendEmptyMessage(2);
		}
		else if (v == owner.footButton)
		{
			owner.handler.sendEmptyMessage(3);
		}
	}
}
