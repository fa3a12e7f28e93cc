/*
 * Dialog that lets the user pick a paint width with a seek bar and shows a preview of that width.
 * The constructor and setValues only store progress and maxWidth. onCreate reads those fields to
 * set up the preview, the bar range and the numeric label. It then hands the bar's changes to a
 * PaintWidthSeekListener built with this dialog.
 */
package com.ralderel.common.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.SingleIds;
import com.ralderel.common.ViewIds;

public final class PaintWidthDialog extends Dialog {
    int progress;
    int maxWidth;
    PaintWidthView paintView;
    TextView valueText;
    PaintWidthListener listener;
    private SeekBar seekBar;

    public PaintWidthDialog(Context context, int maxWidth, int progress,
            String title, PaintWidthListener listener) {
        super(context, SingleIds.singleId);
        setTitle(title);
        this.progress = progress;
        this.maxWidth = maxWidth;
        this.listener = listener;
    }

    /**
     * Only stores the values. The views built in onCreate are not refreshed, so the new values
     * show only if this runs before onCreate.
     */
    public final void setValues(int progress, int maxWidth) {
        this.progress = progress;
        this.maxWidth = maxWidth;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.paintWidthDialog);
        paintView = (PaintWidthView) findViewById(ViewIds.paintView);
        paintView.setOnClickListener(new DismissClickListener(this));
        seekBar = (SeekBar) findViewById(ViewIds.seekBar);
        valueText = (TextView) findViewById(ViewIds.valueText);
        // The preview starts in black at the stored width.
        paintView.setWidthAndColor(progress, Color.BLACK);
        // The max is set before the progress so that a starting width above the bar's default
        // maximum is not clamped.
        seekBar.setMax(maxWidth);
        seekBar.setProgress(progress);
        valueText.setText(String.valueOf(progress));
        // The listener is attached last, so the setProgress call above does not reach it.
        seekBar.setOnSeekBarChangeListener(new PaintWidthSeekListener(this));
    }
}
