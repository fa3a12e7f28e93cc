/*
 * Records finger strokes as paths, draws them over an optional background bitmap centered in the
 * view, and exports the drawing cropped to its content. onTouchEvent builds the in-progress
 * currentPath from down, move and up events. On up it stores the path in strokes with the width
 * and color current at that moment. onDraw paints the background, then each stored stroke with its
 * own width and color through the shared paint, then the in-progress path. exportBitmap and
 * getResizedImage repeat the same centering arithmetic to place the background in the cropped
 * bitmap.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 涂鸦视图。
 */
public class GraffitiView extends View {
    /**
     * Extra pixels added around stroke bounds on export so that thick lines are not clipped at the
     * bitmap edge.
     */
    private int padding = 2;// 导出位图时笔迹外的填充大小
    private Bitmap backgroundBitmap;
    private Paint paint;
    private ArrayList strokes;
    private Path currentPath;
    private float lastX;
    private float lastY;
    private float strokeWidth;
    private int strokeColor;

    public GraffitiView(Context context) {
        super(context);
        initPaint();
    }

    public GraffitiView(Context context, Bitmap background, Paint paint) {
        super(context);
        this.backgroundBitmap = background;
        this.paint = paint;
        initPaint();
    }

    public GraffitiView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
    }

    public GraffitiView(Context context, AttributeSet attr, int css) {
        super(context, attr, css);
        initPaint();
    }

    /**
     * A paint passed to the constructor is kept as given, and only a missing one is created.
     * Either way the current width and color are copied from it, and the padding of 3 matches half
     * the default width of 6.
     */
    private void initPaint() {
        if (null == this.paint) {
            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            this.padding = 3;
            paint.setDither(true); // 设置图形抖动处理
        }
        this.strokeWidth = paint.getStrokeWidth();
        this.strokeColor = paint.getColor();
        strokes = new ArrayList();
    }

    /**
     * 导出笔迹位图，去掉多余的空白。
     *
     * @param includeBackground 是否包含背景图。
     * @return 笔迹位图。
     */
    final public Bitmap exportBitmap(boolean includeBackground) {
        Bitmap bitmap = null;
        // 获取笔迹区域，并使用最小矩形包含他们
        Rect clipRect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        boolean hasData = false;
        RectF strokeRect = new RectF();
        if (includeBackground && null != backgroundBitmap) {
            // 当包含背景图时，取背景图所在的区域。
            int bitmapWidth = backgroundBitmap.getWidth();
            int bitmapHeight = backgroundBitmap.getHeight();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            // Centers the background at its own size. For example, a 200x100 bitmap in a 400x300
            // view gives (100,100)-(300,200).
            clipRect.set((canvasWidth - bitmapWidth) / 2, (canvasHeight - bitmapHeight) / 2,
                    (bitmapWidth + canvasWidth) / 2, (bitmapHeight + canvasHeight) / 2);
            hasData = true;
        }
        for (GraffitiStroke stroke : (ArrayList<GraffitiStroke>) strokes) {
            stroke.path.computeBounds(strokeRect, false);
            // Edges are compared with the unpadded bounds but set with padding. For example,
            // bounds (10,20)-(50,60) with padding 3 give (7,17)-(53,63), a 46x46 bitmap.
            if (clipRect.left > strokeRect.left) {
                clipRect.left = (int) strokeRect.left - padding;
            }
            if (clipRect.right < strokeRect.right) {
                clipRect.right = (int) strokeRect.right + padding;
            }
            if (clipRect.top > strokeRect.top) {
                clipRect.top = (int) strokeRect.top - padding;
            }
            if (clipRect.bottom < strokeRect.bottom) {
                clipRect.bottom = (int) strokeRect.bottom + padding;
            }
            hasData = true;
        }
        if (clipRect.width() > 0 && clipRect.height() > 0) {
            if (!hasData) {
                // 当没有笔迹，也没有背景图就退出
                return null;
            }
            bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(),
                    Bitmap.Config.ARGB_4444);
            Canvas dc = new Canvas(bitmap);
            Paint tempPaint = new Paint();
            tempPaint.setAntiAlias(true);
            tempPaint.setStrokeWidth(6);
            tempPaint.setDither(true); // 设置图形抖动处理
            tempPaint.setStyle(Paint.Style.STROKE);
            if (includeBackground && null != backgroundBitmap) {
                int bitmapWidth = backgroundBitmap.getWidth();
                int bitmapHeight = backgroundBitmap.getHeight();
                int canvasWidth = getWidth();
                int canvasHeight = getHeight();
                Rect bitmapRect = new Rect((canvasWidth - bitmapWidth) / 2,
                        (canvasHeight - bitmapHeight) / 2, (bitmapWidth + canvasWidth) / 2,
                        (bitmapHeight + canvasHeight) / 2);
                // Moves from view coordinates to bitmap coordinates, so the top-left of clipRect
                // becomes (0,0).
                bitmapRect.offset(-clipRect.left, -clipRect.top);
                dc.drawBitmap(backgroundBitmap, null, bitmapRect, tempPaint);
            }
            for (GraffitiStroke stroke : (ArrayList<GraffitiStroke>) strokes) {
                tempPaint.setColor(stroke.color);
                tempPaint.setStrokeWidth(stroke.width);
                // Offsets a copy, so the stored stroke keeps its view coordinates for later onDraw
                // calls.
                Path path = new Path(stroke.path);
                path.offset(-clipRect.left, -clipRect.top);
                dc.drawPath(path, tempPaint);
            }

        }
        return bitmap;
    }

    final public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        // The padding below is half the width rounded half up: width 6 gives (int)3.5 = 3, and
        // width 7 gives (int)4.0 = 4.
        paint.setStrokeWidth(width);
        // 按笔宽计算填充大小
        padding = (int) ((strokeWidth / 2) + 0.5);
    }

    /**
     * The exported drawing, background included, scaled by scale; null when there is nothing.
     */
    final public Bitmap getResizedImage(float scale) {
        Bitmap bitmap = exportBitmap(true);
        if (bitmap == null) {
            return null;
        }
        // Each side is multiplied by scale and rounded, so 46x46 at 0.5 becomes 23x23. The final
        // true requests filtered scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    final public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        invalidate();
    }

    /**
     * Counts only finished strokes, so a background or a stroke still being drawn leaves the view
     * empty.
     */
    final public boolean isEmpty() {
        return strokes.size() == 0;
    }

    /**
     * The background bitmap is kept; only the strokes and any in-progress path are dropped.
     */
    final public void clear() {
        currentPath = null;
        strokes.clear();
        invalidate();
    }

    final public void resetBackground() {
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas dc) {
        if (null != this.backgroundBitmap) {
            int bitmapWidth = this.backgroundBitmap.getWidth();
            int bitmapHeight = this.backgroundBitmap.getHeight();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            Rect bitmapRect = new Rect((canvasWidth - bitmapWidth) / 2,
                    (canvasHeight - bitmapHeight) / 2, (bitmapWidth + canvasWidth) / 2,
                    (bitmapHeight + canvasHeight) / 2);
            dc.drawBitmap(backgroundBitmap, null, bitmapRect, null);
        }
        for (GraffitiStroke stroke : (ArrayList<GraffitiStroke>) strokes) {
            // The shared paint is changed for each stroke, so every stored stroke is drawn with
            // the width and color it was recorded with.
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            dc.drawPath(stroke.path, paint);
        }
        if (null != currentPath) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            dc.drawPath(currentPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // Moves under 4 pixels on both axes are skipped without updating lastX and lastY,
                // so small moves add up until one axis reaches 4. Each accepted sample becomes the
                // control point of a quadratic curve that ends halfway to the new point, which
                // smooths the line.
                if (null != currentPath && (dx >= 4 || dy >= 4)) {
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (null != currentPath) {
                    // Closes the gap from the last midpoint to the last accepted sample; the up
                    // position itself is not added.
                    currentPath.lineTo(lastX, lastY);
                }
                if (null != currentPath && !currentPath.isEmpty()) {
                    strokes.add(new GraffitiStroke(this, currentPath, strokeWidth, strokeColor));
                }
                currentPath = null;
                invalidate();
                break;
            }
        }
        // Returning true for every event keeps move and up events coming after a down.
        return true;
    }

}
