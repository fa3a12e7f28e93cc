/*
 * Flips the activity's showFront flag, then shows exactly one of the two body views and relabels
 * the button to match.
 */
package com.ralderel.pit.find;

import android.view.View;

/**
 * 正面、背面人体模型切换
 */
final class BodyChangeClickListener implements View.OnClickListener {

	final SmartBodyActivity activity;

	BodyChangeClickListener(SmartBodyActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.showFront = !activity.showFront;
		// The flag flips first, so both views and the label follow its new value: from the front,
		// a click hides frontView and shows backView.
		activity.frontView.setVisibility(activity.showFront ? View.VISIBLE : View.GONE);
		activity.backView.setVisibility(activity.showFront ? View.GONE : View.VISIBLE);
		// The button names the side it turns to.
		activity.changeButton.setText(activity.showFront ? "背面" : "正面");
	}
}
