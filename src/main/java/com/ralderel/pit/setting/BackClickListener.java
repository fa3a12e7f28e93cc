/*
 * Click listener that finishes the AboutActivity it holds, closing the about screen.
 */
package com.ralderel.pit.setting;

import android.view.View;

/**
 * 关闭
 */
final class BackClickListener implements View.OnClickListener {

	final AboutActivity activity;

	BackClickListener(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
