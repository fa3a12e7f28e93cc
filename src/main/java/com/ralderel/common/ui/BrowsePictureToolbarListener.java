/*
 * Routes taps on the picture viewer's toolbar to the owning activity. Each button carries an
 * Integer under TagIds.actionTag, and onClick maps that number to one call on owner.pictureView or
 * to finishing the activity.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class BrowsePictureToolbarListener implements View.OnClickListener
{

	private BrowsePictureToolbarListener(BrowsePictureActivity activity)
	{
		owner = activity;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	BrowsePictureToolbarListener(BrowsePictureActivity activity, byte byte0)
	{
		this(activity);
	}

    @Override
    public final void onClick(View v)
    {
    	// 按钮编号保存在视图的标签中
    	Integer buttonId = (Integer)v.getTag(TagIds.actionTag);
    	switch(buttonId)
    	{
    	case 1:
    		owner.pictureView.resetLayout();
    		break;
    	case 2:
    		owner.finish();
    		break;
    	case 3:
    		owner.pictureView.actualSize();
    		break;
    	case 4:
    		// The zoom steps do not undo each other: one 1.25 step followed by one 0.75 step
    		// leaves a factor of 0.9375.
    		owner.pictureView.zoomBy(1.25f);
    		break;
    	case 5:
    		owner.pictureView.zoomBy(0.75f);
    		break;
    	case 6:
    		owner.pictureView.save();
    		break;
    	case 7:
    		owner.pictureView.share();
    		break;
    	case 8:
    		owner.pictureView.rotate(90.0f);
    		break;
    	case 9:
    		owner.pictureView.rotate(-90.0f);
    		break;
    	// Tag values outside 1 to 9 land here and do nothing.
    	default:
    		break;
    	}
    }

    private final BrowsePictureActivity owner;
}
