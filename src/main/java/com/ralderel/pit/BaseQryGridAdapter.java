/*
 * Grid adapter that shows each label as a TextView inflated from item_slid_grid, full width and 60
 * dp tall, with a bold face and a background colour chosen from a fixed palette by position.
 */
package com.ralderel.pit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

final class BaseQryGridAdapter extends BaseAdapter
{
    final BaseQryActivity activity;
    /**
     * Twelve background colours; positions past the end wrap around by modulo.
     */
    int colors[] = {
        Color.rgb(232, 59, 104), Color.rgb(245, 185, 53), Color.rgb(125, 221, 33), Color.rgb(232, 59, 104), Color.rgb(42, 117, 0), Color.rgb(232, 59, 104), Color.rgb(160, 105, 224), Color.rgb(245, 108, 64), Color.rgb(126, 67, 69), Color.rgb(57, 165, 255), 
        Color.rgb(246, 107, 66), Color.rgb(245, 186, 53)
    };
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Labels shown by the grid; getCount and getItem read this array directly, so it must not be
     * null.
     */
    private String labels[];

    public BaseQryGridAdapter(BaseQryActivity baseqryactivity, Context context, String as[])
    {
        super();
        activity = baseqryactivity;
        labels = as;
        layoutId = R.layout.item_slid_grid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return labels.length;
    }

    @Override
    public final Object getItem(int i)
    {
        return labels[i];
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview;
        // Styling happens only when a view is first inflated; a recycled view keeps the colour of
        // the position it was created for, and only its text changes.
        if(view == null)
        {
            View view1 = inflater.inflate(layoutId, null);
            textview = (TextView)view1;
            // -1 is MATCH_PARENT for the width; the height is 60 dp converted to pixels for this
            // screen.
            textview.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, ThemeResources.dipToPixels(activity, 60F)));
            // Example: position 13 uses colours[13 % 12], which is colours[1].
            textview.setBackgroundColor(colors[i % colors.length]);
            textview.getPaint().setFakeBoldText(true);
        } else
        {
            textview = (TextView)view;
        }
        textview.setText(labels[i]);
        return textview;
    }
}
