/*
 * Item click listener that reads the clicked entry from tagGrid by position and passes it, with
 * the clicked view, to setQueryText.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.AdapterView;

final class BaseQryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final BaseQryActivity activity;

    BaseQryItemClickListener(BaseQryActivity baseqryactivity)
    {
        activity = baseqryactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.setQueryText(activity.tagGrid.getItemAtPosition(i), view);
    }
}
