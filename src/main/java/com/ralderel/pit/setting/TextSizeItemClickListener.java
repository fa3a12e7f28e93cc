/*
 * Saves the chosen text size and sets ThemeResources.textSize from it at once.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

/**
 * 设置字体大小 -
 * 0 小号字体
 * 2 大号字体
 * 其他 默认
 */
final class TextSizeItemClickListener implements AdapterView.OnItemClickListener {

    final SettingActivity activity;

    TextSizeItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long rowid) {
        // The stored value is the position minus one: position 0 stores "-1", 1 stores "0" and 2
        // stores "1".
        activity.settings.put("app_textsize", "" + (position - 1));
        // Position 0 picks the small size, position 2 the big size, and "正常" sets 0f.
        if (position == 0)
            ThemeResources.textSize = activity.resources.getDimension(R.dimen.itemtextsmall);
        else if (position == 2)
            ThemeResources.textSize = activity.resources.getDimension(R.dimen.itemtextbig);
        else
            ThemeResources.textSize = 0f;
    }
}
