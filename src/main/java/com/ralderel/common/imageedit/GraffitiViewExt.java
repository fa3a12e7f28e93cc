/*
 * A drawing view that shows a bitmap centered at its natural size and lets the user draw freehand
 * strokes over it while drawing is enabled. onTouchEvent builds the in-progress path, turns it
 * into a StrokePath with the paint's width and color on release, and appends it to strokes. onDraw
 * paints the background, the saved strokes, the live path and, once after each requestRedraw, the
 * text labels. renderBitmap repeats the same layering into a new bitmap, sized to the background
 * where it is smaller than the view, and wraps each label's text to its bounds. The shared paint
 * is retuned per stroke, so its color and width change during every draw.
 */
package com.ralderel.common.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 涂鸦视图，可在底图上绘制笔画与文字。
 */
public class GraffitiViewExt extends View {

    /** 正在绘制的路径。 */
    private Path currentPath;
    /** 上一个触摸点的横坐标。 */
    private float lastX;
    /** 上一个触摸点的纵坐标。 */
    private float lastY;

    /** 画笔。 */
    private Paint paint;
    /** 画笔粗细。 */
    private float strokeWidth;
    /** 画笔颜色。 */
    private int strokeColor;

    /** 笔画半径。 */
    protected int brushRadius = 2;

    /**
     * Completed strokes in drawing order, each a StrokePath; undo removes from the end, and both
     * onDraw and renderBitmap replay the whole list.
     */
    private ArrayList strokes;
    /**
     * Set by requestRedraw; when true, the next onDraw also draws the text labels and then clears
     * both this flag and the label list.
     */
    private boolean redrawPending = false;
    // 默认不可绘制。
    private boolean drawingEnabled = false;
    // 底图。
    private Bitmap background;

    /**
     * Text labels drawn by onDraw and renderBitmap; this stays null until setTexts is called.
     */
    private List texts;

    public GraffitiViewExt(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 以底图和画笔构建GraffitiViewExt实例。
     * @param context 上下文。
     * @param background 底图。
     * @param paint 画笔，为空时使用默认画笔。
     */
    public GraffitiViewExt(Context context, Bitmap background, Paint paint) {
        super(context);
        this.background = background;
        // A paint passed here is kept as is; initPaint builds the default only when it is null, so
        // a custom paint leaves brushRadius at 2.
        this.paint = paint;
        initPaint();
    }

    public GraffitiViewExt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public GraffitiViewExt(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaint();
    }

    /**
     * 初始化画笔和笔画列表。
     */
    private void initPaint() {
        // Runs from every constructor and must run before any setter or draw, because strokes and
        // the cached width and color are created or read here.
        if(paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            brushRadius = 3;
            // 抖动。
            paint.setDither(true);
        }

        // The cached width and color let the live path be drawn with the current settings even
        // after onDraw has retuned the paint for older strokes.
        strokeWidth = paint.getStrokeWidth();
        strokeColor = paint.getColor();
        strokes = new ArrayList();
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // Rounds half the width to the nearest int: a width of 6 gives 3.5, truncated to 3, and a
        // width of 7 gives 4.0, so 4.
        brushRadius = (int)(this.strokeWidth / 2F + 0.5D);
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(strokeColor);
    }



    public final void setBackground(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    /**
     * Stores the reference, not a copy; onDraw clears this same list after drawing it, so the
     * caller's list is emptied too.
     */
    public final void setTexts(List texts) {
        this.texts = texts;
    }

    public final boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    /**
     * 将底图、笔画和文字合成为一张Bitmap。
     * @return 合成的Bitmap，区域为空时返回null。
     */
    public final Bitmap renderBitmap() {
        // 第一步，矩形框。
        Rect dest = new Rect(0, 0, getWidth(), getHeight());
        // The margins are how far the centered background sits from the view's left and top edges;
        // on an axis where the background is at least as large as the view they stay 0.
        int xMargin = 0;
        int yMargin = 0;

        if(background != null) {
            int w = background.getWidth();
            int h = background.getHeight();
            int dw = getWidth();
            int dh = getHeight();
            // 宽度。
            if(dw > w) {
                // Example: a view 1080 wide with a background 800 wide gives xMargin 140, left 140
                // and right 940, so the result is exactly 800 wide; when the background is wider,
                // dest keeps the full view width and the image is cropped instead.
                xMargin = (dw - w) / 2;
                dest.left = xMargin;
                dest.right = (dw + w) / 2;
            }
            // 高度。
            if(dh > h) {
                yMargin = (dh - h) / 2;
                dest.top = yMargin;
                dest.bottom = (dh + h) / 2;
            }
            dest.set(new Rect(dest.left, dest.top, dest.right, dest.bottom));
        }

        Bitmap result = null;
        // A view not yet laid out has width or height 0, and createBitmap rejects a zero size, so
        // that case returns null.
        if(dest.width() > 0 && dest.height() > 0) {
            // 创建图片。
            result = Bitmap.createBitmap(dest.width(), dest.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setStrokeWidth(6);
        imagePaint.setDither(true);
        imagePaint.setStyle(Paint.Style.STROKE);

        // The background is drawn centered at its natural size, as in onDraw.
        if(background != null) {
            // 绘制背景。
            int bw = background.getWidth();
            int bh = background.getHeight();
            // This rectangle is the background's on-screen position shifted into result
            // coordinates. Continuing the example above, left is (1080 - 800) / 2 - 140 = 0 and
            // right is 940 - 140 = 800, so the image fills the result; a background 2000 wide in a
            // 1080 view gets left -460 and is clipped to its middle.
            Rect src = new Rect((getWidth() - bw) / 2 - dest.left, (getHeight() - bh) / 2 - dest.top,
                    (bw + getWidth()) / 2 - dest.left, (bh + getHeight()) / 2 - dest.top);
            canvas.drawBitmap(background, null, src , imagePaint);
        }

        // 绘制笔画。
        for (Iterator itr = strokes.iterator(); itr.hasNext();) {
            StrokePath s = (StrokePath)itr.next();
            imagePaint.setColor(s.color);
            imagePaint.setStrokeWidth(s.width);
            // Strokes are stored in view coordinates, so each one is copied and shifted by the
            // crop origin; working on the copy leaves the stored path unchanged for later onDraw
            // calls.
            Path path = new Path(s.path);
            //移动路径块。
            path.offset((float)(-dest.left), (float)(-dest.top));
            canvas.drawPath(path, imagePaint);
        }

        // 绘制文本。
        imagePaint.setStrokeWidth(1);
        imagePaint.setStyle(Paint.Style.FILL);

        for (Iterator titr1 = texts.iterator(); titr1.hasNext();) {
            TextLabel t = (TextLabel)titr1.next();
            imagePaint.setTextSize((float)t.getTextSize());
            imagePaint.setColor(t.getTextColor());
            String ts = t.getText();
            t.offset(xMargin, yMargin);
            // Line height is the distance from the font's top to its descent plus 2 pixels; each
            // line's baseline sits at bounds.top plus this height times the line index.
            Paint.FontMetrics fm = imagePaint.getFontMetrics();
            // 行高。
            int lineHeight = (int)Math.ceil(fm.descent - fm.top) + 2;
            int lastPosValue = 0;
            int currentLineIndex = 0;

            // 按文字区域宽度折行绘制。
            for(int i = 0; i < ts.length() - 1; i++) {
                // A line ends at index i when the text from lastPosValue up to i is narrower than
                // the label bounds but one more character would reach that width; the text up to i
                // is drawn and the next line starts at character i.
                if(imagePaint.measureText(ts, lastPosValue, i) < t.getTextBounds().width()
                        && imagePaint.measureText(ts, lastPosValue, i + 1) >= t.getTextBounds().width()) {
                    canvas.drawText(ts.substring(lastPosValue, i),
                            t.getTextBounds().left,
                            t.getTextBounds().top + lineHeight * currentLineIndex,
                            imagePaint);
                    currentLineIndex++;
                    lastPosValue = i;
                }
            }

            // Draws whatever remains after the last break, which is the whole text when it never
            // reached the bounds width.
            if(lastPosValue < ts.length()) {
                canvas.drawText(ts.substring(lastPosValue, ts.length()),
                        t.getTextBounds().left,
                        t.getTextBounds().top + currentLineIndex * lineHeight,
                        imagePaint);
            }
        }
        } else {
            result = null;
        }

        return  result;
    }

    /** Removes the last stroke. */
    public final void undo() {
        // On an empty list this does nothing except request a redraw.
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
        }
        invalidate();
    }

    public final void clear() {
        // Also drops a path still being drawn, so a release that follows adds no stroke.
        currentPath = null;
        strokes.clear();
        invalidate();
    }

    public final void requestRedraw() {
        // The labels appear only in the onDraw that follows, which then clears them, so each call
        // draws them once.
        redrawPending = true;
        invalidate();
    }

    /**
     * 绘制底图、笔画和文字。
     * @param canvas 画布。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(background != null) {
            int w = background.getWidth();
            int h = background.getHeight();
            int dw = getWidth();
            int dh = getHeight();
            // Centers the bitmap at its natural size; when it is larger than the view, left and
            // top turn negative and the view clips the overflow.
            Rect dest = new Rect((dw - w) / 2, (dh - h) / 2, (w + dw) / 2, (h + dh) / 2);
            canvas.drawBitmap(background, null, dest , null);
        }

        for (Iterator itr = strokes.iterator(); itr.hasNext();) {
            StrokePath s = (StrokePath)itr.next();
            // Each stroke is replayed with the width and color recorded when it was finished, not
            // with the current ones.
            this.paint.setColor(s.color);
            this.paint.setStrokeWidth(s.width);
            canvas.drawPath(s.path, paint);
        }

        // The in-progress path uses the cached current width and color rather than whatever the
        // last saved stroke left in the paint.
        if (currentPath != null) {
            this.paint.setColor(strokeColor);
            this.paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(currentPath, paint);
        }

        // Ordinary invalidates end here, so labels are drawn only after requestRedraw.
        if (!redrawPending) {
            return;
        }

        Paint.Style strokeStyle = paint.getStyle();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        for (Iterator titr = texts.iterator(); titr.hasNext();) {
            TextLabel t = (TextLabel)titr.next();

            paint.setTextSize((float)t.getTextSize());
            paint.setColor(t.getTextColor());
            canvas.drawText(t.getText(), (float)t.getPosition().left, (float)t.getPosition().top, paint);
        }

        // Clearing after drawing makes each requestRedraw draw the labels once; the style is
        // restored because the shared paint must be back in STROKE for strokes.
        texts.clear();
        paint.setStyle(strokeStyle);
        redrawPending = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 触摸事件处理。
     * @param event 触摸事件。
     * @return 未启用绘制时返回false，否则返回true。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed so other handlers can take it.
        if (!this.drawingEnabled) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()) {
            // 手指触屏。
            case 0:
                // A new press starts a fresh path; an unfinished one is discarded without being
                // saved.
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // 记录当前坐标。
                lastX = x;
                lastY = y;
                invalidate();
                break;
            // 手指离开屏幕。
            case 1:
                if(currentPath != null) {
                    // Closes the path at the last accepted point, which the smoothing curve had
                    // only reached halfway.
                    currentPath.lineTo(lastX, lastY);
                }

                // Only a non-empty path becomes a stroke, and it records the shared paint's width
                // and color at the moment of release.
                if(currentPath != null && !currentPath.isEmpty()) {
                    strokes.add(new StrokePath(this, currentPath, this.paint.getStrokeWidth(), this.paint.getColor()));
                }

                currentPath = null;
                invalidate();
                break;
            // 手指在屏幕上移动。
            case 2:
                // Movements under 4 pixels on both axes are ignored and do not update the last
                // point. Example: from (100,100), a move to (103,102) is skipped, while a move to
                // (110,100) adds a curve with control (100,100) ending at (105,100).
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (currentPath != null && (dx >= 4F || dy >= 4F)) {
                    // Using the previous point as the control and the midpoint as the end smooths
                    // the line between touch samples.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2F, (y + lastY) / 2F);
                    // 记录当前坐标。
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only toggles freehand drawing; because super is not called, the base View's enabled
        // state does not change.
        this.drawingEnabled = enabled;
    }
}
