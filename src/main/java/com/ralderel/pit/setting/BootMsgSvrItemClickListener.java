/*
 * Saves the boot-time message service choice from a list click as the position text. Picking the
 * first entry also stops the message service at once.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

final class BootMsgSvrItemClickListener implements AdapterView.OnItemClickListener
{
    final SettingActivity activity;

    BootMsgSvrItemClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position is stored as its decimal string, so the third entry stores "2". Every
        // position is saved, but only position 0 also acts on the service.
        activity.settings.setValue("boot_start_msgsvr", position+"");
        if (position == 0)
        	activity.app.stopMessageService();
    }
}
