/*
 * Handles the panel's function keys, chosen by each view's tag: del, up, down and return; nothing
 * happens while no field is attached.
 */
package com.ralderel.common.keyboard;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

final class KeyActionListener implements View.OnClickListener{
    final KeyboardPanel panel;

    KeyActionListener(KeyboardPanel p) {
        panel = p;
    }

    @Override
    public final void onClick(View v) {
        if (panel.targetEdit != null) {
            String action = v.getTag().toString();
            if ("del".equals(action)) {
                int index = panel.targetEdit.getSelectionStart();
                Editable editable = panel.targetEdit.getText();
                if (editable != null && index != 0) {
                    // A selected range is deleted as a whole; otherwise the one character before
                    // the cursor goes, so abc with the cursor at 2 becomes ac. A cursor or range
                    // starting at 0 deletes nothing.
                    if (panel.targetEdit.getSelectionEnd() > panel.targetEdit.getSelectionStart()) {
                        editable.delete(index, panel.targetEdit.getSelectionEnd());
                        return;
                    }
                    editable.delete(index - 1, index);
                    return;
                }
                return;
            } else if ("up".equals(action)) {
                if (panel.pageOffset > 0) {
                    // Pages move by the number of key buttons.
                    panel.pageOffset -= panel.buttons.size();
                    panel.prevPageKey.setEnabled(panel.pageOffset > 0);
                    panel.nextPageKey.setEnabled(panel.pageOffset + panel.buttons.size() < panel.pageItems.size());

                    for (int i = 0; i < panel.buttons.size(); i++) {
                        ((Button) panel.buttons.get(i)).setText(panel.pageOffset + i < panel.pageItems.size() ? (String) panel.pageItems.get(panel.pageOffset + i) : "");
                    }
                }
                return;
            } else if ("down".equals(action)) {
                // Example with 20 keys and 45 items: down moves from 0 to 20 and from 20 to 40,
                // then stops because 40 < 25 is false; at 40 the next key is disabled because 60 <
                // 45 is false.
                if (panel.pageOffset < panel.pageItems.size() - panel.buttons.size()) {
                    panel.pageOffset += panel.buttons.size();
                    panel.prevPageKey.setEnabled(panel.pageOffset > 0);
                    panel.nextPageKey.setEnabled(panel.pageOffset + panel.buttons.size() < panel.pageItems.size());
                    for (int i = 0; i < panel.buttons.size(); i++) {
                        ((Button) panel.buttons.get(i)).setText(panel.pageOffset + i < panel.pageItems.size() ? (String) panel.pageItems.get(panel.pageOffset + i) : "");
                    }
                }
                return;
            } else if ("return".equals(action)) {
                // return only hides the panel; it inserts nothing into the field.
                panel.dismiss();
            }
        }
    }
}
