/*
 * Click handler on the about screen that opens the version history screen with an explicit intent
 * for VerHistoryActivity; the about screen is not finished.
 */
package com.ralderel.common.ui;

import android.content.Intent;
import android.view.View;

final class VerHistoryClickListener implements android.view.View.OnClickListener
{

	VerHistoryClickListener(AboutActivity aboutactivity)
	{
		owner = aboutactivity;
	}

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner, VerHistoryActivity.class);
        owner.startActivity(intent);
    }

    private final AboutActivity owner;
}
