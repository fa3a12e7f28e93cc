/*
 * Turns a picked interval entry into a number and saves it as text under the download message
 * interval setting.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

final class IntervalItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingActivity activity;

    IntervalItemClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	// Position 0 and any position beyond 4 keep this default of 3. Otherwise the mapping is
    	// 1→5, 2→15, 3→30 and 4→60, so position 3 stores "30".
    	int intInterval = 3;
    	
    	if (position == 1)
    		intInterval = 5;
    	else if (position == 2)
    		intInterval = 15;
    	else if (position == 3)
    		intInterval = 30;
    	else if (position == 4)
    		intInterval = 60;
    	
    	activity.settings.setValue("down_msg_interval", intInterval+"");
    }
}
