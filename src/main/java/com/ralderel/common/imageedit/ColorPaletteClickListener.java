/*
 * A click shows a list dialog of six colour names, and the index of the chosen row sets the
 * graffiti view's stroke colour.
 */
package com.ralderel.common.imageedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/** Offers the pen colours; the one picked becomes the pen's. */
final class ColorPaletteClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    static final String[] NAMES = { "黑色", "红色", "蓝色", "绿色", "黄色", "白色" };
    /**
     * COLORS must keep the same order and length as NAMES, because the dialog's index into NAMES
     * reads COLORS; for example, index 1 gives Color.RED.
     */
    static final int[] COLORS = { Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.WHITE };
    final ImageEditActivity activity;

    ColorPaletteClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle("画笔颜色").setItems(NAMES, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.graffitiView.setStrokeColor(COLORS[which]);
    }
}
