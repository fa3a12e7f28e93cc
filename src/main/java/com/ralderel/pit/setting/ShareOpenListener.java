/*
 * Opens ShareActivity from the settings screen and makes it slide in from the right while the
 * settings screen slides out to the left.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * 分享打开监听处理类
 */
final class ShareOpenListener implements View.OnClickListener {
    final SettingActivity activity;

    ShareOpenListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareActivity.class);
        activity.startActivity(intent);
        // The transition applies to the activity start just made, so it must follow startActivity.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
