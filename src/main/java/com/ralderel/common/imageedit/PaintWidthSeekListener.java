package com.ralderel.common.imageedit;

import android.graphics.Color;
import android.widget.SeekBar;

/** Shows the width picked on the seek bar in the dialog's preview and hands it to the listener. */
final class PaintWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaintWidthDialog dialog;

    PaintWidthSeekListener(PaintWidthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.progress = progress;
        dialog.valueText.setText(String.valueOf(progress));
        dialog.paintView.setWidthAndColor(progress, Color.BLACK);
        dialog.paintView.invalidate();
        dialog.listener.onWidthChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
