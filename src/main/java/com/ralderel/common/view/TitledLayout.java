/*
 * Vertical, centred LinearLayout that starts with one white, centred title TextView over the
 * titleBackground drawable.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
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
		// getDimensionPixelSize already returns pixels, so the size is applied with
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.titleTextSize));
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(0);
		// The background color 0 above is transparent.
		textView.setTextColor(Color.WHITE);
		// Stored as the view's plain tag rather than under a key, so it is read back with getTag()
		// as an Integer.
		textView.setTag(Integer.valueOf(TagIds.titleTag));
		textView.setPadding(0, 10, 0, 10);
		// -2 is WRAP_CONTENT for both width and height, with weight 0.
		textView.setLayoutParams(new LayoutParams(-2, -2, 0));
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		addView(textView);
		setBackgroundDrawable(getResources().getDrawable(DrawableIds.titleBackground));
	}
}
