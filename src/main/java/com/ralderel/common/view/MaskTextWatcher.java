/*
 * Routes the three TextWatcher callbacks of a MaskEditText to its own hooks. For each edit,
 * Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order. The edit text
 * therefore sees rememberText with the old text, then captureChange with the changed start and
 * count, then handleTextChanged with the final Editable. Each callback also reads maskListener.
 */
package com.ralderel.common.view;

import android.text.Editable;
import android.text.TextWatcher;

final class MaskTextWatcher implements TextWatcher {
    final MaskEditText editText;

    private MaskTextWatcher(MaskEditText text) {
        this.editText = text;
    }

    MaskTextWatcher(MaskEditText text, byte unused) {
        this(text);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.editText.handleTextChanged(editable);
        if (this.editText.maskListener != null) {
            MaskWatcher watcher = this.editText.maskListener;
            MaskEditText text = this.editText;
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        this.editText.rememberText(sequence);
        if (this.editText.maskListener != null) {
            MaskWatcher watcher = this.editText.maskListener;
            MaskEditText text = this.editText;
        }

    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        this.editText.captureChange(sequence, start, count);
        if (this.editText.maskListener != null) {
            MaskWatcher watcher = this.editText.maskListener;
            MaskEditText text = this.editText;
        }
    }
}
