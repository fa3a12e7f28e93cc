/*
 * Handles taps on suggestion-group buttons: it moves the selected highlight to the tapped button,
 * loads that group's items from the provider into pageItems, returns to the first page and fills
 * the key buttons from it.
 */
package com.ralderel.common.keyboard;

import android.view.View;
import android.widget.Button;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

final class CandidateClickListener implements View.OnClickListener{
    final KeyboardPanel panel;

    CandidateClickListener(KeyboardPanel p) {
        panel = p;
    }

    @Override
    public final void onClick(View v) {
        if (panel.selectedButton != null) {
            panel.selectedButton.setBackgroundDrawable(panel.resources.getDrawable(DrawableIds.candidate_normal));
        }
        // When showSuggestions found no groups it passes null; selectedButton is already null
        // then, so nothing changes.
        panel.selectedButton = (Button) v;
        if (panel.selectedButton != null) {
            panel.selectedButton.setBackgroundDrawable(panel.resources.getDrawable(DrawableIds.candidate_selected));
            // The group code comes from the tag that showSuggestions set on the button.
            String code = v.getTag(TagIds.candidate_code).toString();

            panel.pageItems.clear();
            if (panel.provider != null) {
                panel.pageItems.addAll(panel.provider.getItems(panel.currentQuery, code));
            }
            panel.pageOffset = 0;
            panel.prevPageKey.setEnabled(panel.pageOffset > 0);
            // With 20 keys and 7 items, keys 0 to 6 get text and the rest are blanked; the
            // next-page key is disabled because 0 + 20 < 7 is false.
            panel.nextPageKey.setEnabled(panel.pageOffset + panel.buttons.size() < panel.pageItems.size());

            for (int i = 0; i < panel.buttons.size(); i++) {
                ((Button) panel.buttons.get(i)).setText(panel.pageOffset + i < panel.pageItems.size() ? (String) panel.pageItems.get(panel.pageOffset + i) : "");
            }
        }
    }
}
