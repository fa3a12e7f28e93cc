/*
 * A RelativeLayout shown or hidden by its TextStyleable label: "1" makes it VISIBLE and any other
 * value, null included, makes it GONE; text size is ignored.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ValRelativeLayout extends RelativeLayout implements TextStyleable{

    public ValRelativeLayout(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }

    @Override
    public final void setLabel(String label) {
        if("1".equals(label)){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

	@Override
	public void setTextSize(int unit, float size) {
	}

}
