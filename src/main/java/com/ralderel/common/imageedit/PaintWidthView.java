/*
 * A preview view that draws one horizontal line across its full width at the vertical middle,
 * using the width and color last given to setWidthAndColor.
 */
package com.ralderel.common.imageedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PaintWidthView extends View {

    /** 线宽。 */
    private int penWidth;
    /** 色彩。 */
    private int penColor;
    /** 画笔。 */
    private Paint paint;

    public PaintWidthView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    /**
     * 设置线宽与色彩。
     * @param width 线宽。
     * @param color 色彩。
     */
    public final void setWidthAndColor(int width, int color) {
        // Does not invalidate, so the new values appear only when the view is next drawn.
        penWidth = width;
        penColor = color;
    }

    /**
     * 在垂直居中位置绘制一条横线。
     * @param canvas 画布。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created on the first draw and reused after that.
        if(paint == null) {
            paint = new Paint();
        }

        paint.setStrokeWidth(penWidth);
        paint.setColor(penColor);
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }
}
