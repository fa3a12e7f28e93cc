package com.ralderel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view that a ScrollFilter accepts or rejects.
 */
public class ExtHorizontalScrollView extends HorizontalScrollView {

    public ExtHorizontalScrollView(Context context) {
        super(context);
    }

    public ExtHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
