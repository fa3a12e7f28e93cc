/*
 * Inserts the tapped key's label into the attached field at the selection start.
 */
package com.ralderel.common.keyboard;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

final class KeyInsertListener implements View.OnClickListener {

    final KeyboardPanel panel;

    KeyInsertListener(KeyboardPanel p) {
        panel = p;
    }

    @Override
    public final void onClick(View v) {
        if (panel.targetEdit != null) {
            String key = ((Button) v).getText().toString();
            int index = panel.targetEdit.getSelectionStart();
            Editable editable = panel.targetEdit.getText();
            if (editable == null) {
                // With no editable text, the key is appended and the cursor is moved past it.
                panel.targetEdit.append(key);
                panel.targetEdit.setSelection(index + key.length(), index + key.length());
            } else {
                // A selected range is not replaced: with ab, the cursor at 1 and key X, the text
                // becomes aXb.
                editable.insert(index, key);
            }
        }
    }
}
