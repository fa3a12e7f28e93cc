package com.ralderel.common.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

public class TitledLayout extends LinearLayout {

	public TitledLayout(Context context, String title) {
		super(context);
		TextView textView = new TextView(context);
		textView.setText(title);
		// Unit 0 is pixels, matching getDimensionPixelSize.
		textView.setTextSize(0, getResources().getDimensionPixelSize(DimenIds.titleTextSize));
		textView.setGravity(17);
		textView.setBackgroundColor(0);
		// -1 is opaque white; 0 above is transparent.
		textView.setTextColor(-1);
		textView.setTag(Integer.valueOf(TagIds.titleTag));
		textView.setPadding(0, 10, 0, 10);
		textView.setLayoutParams(new LayoutParams(-2, -2, 0));
		setGravity(17);
		// 17 is center gravity; 1 is vertical orientation.
		setOrientation(1);
		addView(textView);
		setBackgroundDrawable(getResources().getDrawable(DrawableIds.titleBackground));
	}
}
