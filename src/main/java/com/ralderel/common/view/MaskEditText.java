/*
 * Keeps the text the same length as mask. Each mask character found in placeholder is an editable
 * slot, and every other character is a fixed literal. A TextWatcher snapshots the text before each
 * edit and records where it happened and how many characters were inserted. It then rebuilds the
 * text: applyMask pulls the slot contents out as a raw string, the edit is applied to that string,
 * and setMaskedText lays it back into the mask. Changes that leave the length equal to the mask's
 * are ignored, which includes the watcher's own rebuilds and corrections.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralderel.common.StyleableIds;

public class MaskEditText extends EditText {
    private CharSequence mask = "____ - ____";

    private String placeholder = "_";

    // change management
    private int changeStart;

    private int changeCount;

    private int maskLength;

    private String lastText;

    MaskWatcher maskListener;

    private class MaskTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            handleTextChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            rememberText(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            captureChange(s, start, count);
        }
    }

    /**
     * Counts the slots at indexes 0..position and subtracts one, giving the raw index of the slot
     * at position or of the last slot before it. With mask "____ - ____", position 7 gives 4,
     * position 5 gives 3, and a literal before any slot gives -1.
     */
    private int countEditableChars(int position) {
        int chars = -1;
        for (int i = 0; i < maskLength; i++) {
            if (placeholder.indexOf(mask.charAt(i)) != -1) {
                chars++;
            }
            if (i == position) {
                break;
            }
        }
        return chars;
    }

    private String getRawText() {
        return applyMask(super.getText().toString());
    }

    /**
     * Produces one character per slot, using a space for a slot that still shows a placeholder or
     * lies past the end of s. For example, "12__ - ____" becomes "12" followed by six spaces.
     */
    private String applyMask(String s) {
        StringBuffer rawMask = new StringBuffer();
        for (int i = 0; i < maskLength; i++) {
            if (placeholder.indexOf(mask.charAt(i)) != -1) {
                if (i < s.length() && placeholder.indexOf(s.charAt(i)) == -1) {
                    rawMask.append(s.charAt(i));
                } else {
                    rawMask.append(" ");
                }
            }
        }
        return rawMask.toString();
    }

    private int findFirstEditableIndex() {
        for (int i = 0; i < maskLength; i++) {
            if (placeholder.indexOf(mask.charAt(i)) != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first slot at or after changeStart. When none is left, it returns changeStart
     * while that is inside the mask, and maskLength otherwise.
     */
    private int findNextEditableIndex() {
        int i2 = changeStart;
        for (int i = i2; i < maskLength; i++) {
            Character c = mask.charAt(i);
            if (placeholder.indexOf(c) != -1) {
                return i;
            }
        }
        if (changeStart < maskLength) {
            return changeStart;
        }
        return maskLength;
    }

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.shadowAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    mask = a.getString(attr);
                    break;
                case 1:
                    placeholder = a.getString(attr);
                    break;
            }
        }
        a.recycle();

        // Set before the watcher is added, so the initial mask is not treated as an edit.
        setText(mask);

        changeStart = 0;
        changeCount = 0;
        maskLength = mask.length();

        setSelection(findFirstEditableIndex());

        final Paint tp = getPaint();
        tp.setTypeface(Typeface.MONOSPACE);
        addTextChangedListener(new MaskTextWatcher());
    }

    /**
     * Reverses applyMask: slots take raw characters in order, a space or missing character leaves
     * the mask's placeholder, extra raw characters are dropped, and empty input restores the bare
     * mask.
     */
    private void setMaskedText(String rawText) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(rawText)) {
            int p = 0;
            for (int i = 0; i < maskLength; i++) {
                if (placeholder.indexOf(mask.charAt(i)) == -1) {
                    sb.append(mask.charAt(i));
                } else {
                    if (p < rawText.length()) {
                        if (rawText.charAt(p) == ' ') {
                            sb.append(mask.charAt(i));
                        } else {
                            sb.append(rawText.charAt(p));
                        }
                        p++;
                    } else {
                        sb.append(mask.charAt(i));
                    }
                }
            }
            setText(sb.toString());
        } else {
            setText(mask);
        }
    }

    protected final void captureChange(CharSequence s, int start, int count) {
        // A same-length change keeps the previous start and count, so nested edits made inside
        // handleTextChanged do not overwrite them.
        if (s.length() == mask.length()) {
            return;
        }
        changeStart = start;
        changeCount = count;
    }

    protected final void handleTextChanged(Editable s) {
        if (s.length() == mask.length()) {
            return;
        }

        String newRaw = "";
        int pos = 0;
        if (changeCount == 0) { // deletion
            int deleted = lastText.length() - s.length();
            // Deleting a single literal, such as backspacing over "-", puts it back and only moves
            // the cursor in front of it.
            if (deleted == 1 && placeholder.indexOf(mask.charAt(changeStart)) == -1) {
                s.insert(changeStart, "" + mask.charAt(changeStart));
                setSelection(changeStart);
                return;
            }
            // pos2 is the raw index of the first deleted slot, moved on by one when the deletion
            // starts on a literal, and end is the raw index just after the last deleted slot.
            // Deleting '3' from "1234 - 56__" gives pos2 2 and end 3, so the text becomes "1245 -
            // 6___".
            int pos2 = countEditableChars(changeStart);
            if (placeholder.indexOf(mask.charAt(changeStart)) == -1) {
                pos2++;
            }
            int end = countEditableChars(changeStart + deleted - 1) + 1;
            newRaw = applyMask(lastText.toString());
            // Removing the slots shifts later raw characters left, e.g. "123" with slot 1 deleted
            // becomes "13".
            newRaw = newRaw.substring(0, pos2) + newRaw.substring(Math.max(pos2, end));
            pos = changeStart >= 0 ? changeStart : 0;
        } else {
            if (changeStart >= maskLength) {
                s.delete(changeStart, s.length());
                return;
            }
            // A character typed on a literal is removed again, and the cursor steps past that
            // literal.
            if (placeholder.indexOf(mask.charAt(changeStart)) == -1) {
                s.delete(changeStart, changeStart + 1);
                changeStart++;
                setSelection(changeStart >= maskLength ? changeStart - 1 : changeStart);
                return;
            }
            newRaw = applyMask(lastText.toString());
            int pos2 = countEditableChars(changeStart);
            // Only the first inserted character is used, and later raw characters shift right, the
            // last one falling off the mask. Typing '4' at index 3 of "123_ - ____" gives "1234 -
            // ____", and the cursor then jumps over " - " to index 7.
            newRaw = newRaw.substring(0, pos2) + s.charAt(changeStart)
                    + newRaw.substring(pos2);
            changeStart++;
            pos = findNextEditableIndex();
        }
        setMaskedText(newRaw);
        setSelection(pos);
    }

    protected final void rememberText(CharSequence s) {
        lastText = s.toString();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        boolean consumed;

        switch (id) {
            case android.R.id.cut:
                // Cut and copy place only the raw slot text on the clipboard, with spaces for
                // empty slots and no literals.
                clipboard.setText(getRawText());
                setMaskedText("");
                consumed = true;

                break;
            case android.R.id.copy:
                clipboard.setText(getRawText());
                consumed = true;

                break;
            case android.R.id.paste:
                // Pasted text fills the slots in order from the first and replaces the whole text
                // wherever the cursor is. For example, "12345678" gives "1234 - 5678".
                CharSequence text = clipboard.getText();
                if (text != null && text.length() > 0) {
                    setMaskedText(text.toString());
                }
                consumed = true;

                break;
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }

        return consumed;
    }
}
