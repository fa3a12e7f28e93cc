/*
 * Applies a style chosen from the settings style box. It saves the style code, switches
 * ThemeResources to it, and restarts SettingActivity so the new theme takes effect, unless the
 * chosen style is already the current one.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.util.ThemeResources;

final class StyleItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    StyleItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long rowid) {
        String name = activity.styleBox.getSelectedValue("Name");
        String style = activity.styleBox.getSelectedValue("Code");

        // The position becomes one bit to compare with themeFlag: position 0 gives 1, 1 gives 2, 2
        // gives 4. A match means the current theme was picked again.
        int map = (int) Math.pow(2.0, position);
        activity.styleBox.setText(name);

        if (map != ThemeResources.themeFlag) {
            activity.settings.put("Style", style);
            ThemeResources.setTheme(style);
            Intent intent = new Intent(activity, SettingActivity.class);
            // The previous style is carried to the restarted screen in the "OldStyle" extra.
            intent.putExtra("OldStyle", activity.oldStyle);
            // CLEAR_TOP removes the activities above any existing SettingActivity before the new
            // start.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
