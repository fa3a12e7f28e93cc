/*
 * Shows a bitmap through a Matrix that one finger pans and two fingers pinch-zoom, with an
 * optional circular magnifier that follows the finger while locked. Each constructor runs
 * initFields for defaults, screen metrics and fresh matrices, then loads the bitmap, and fitBitmap
 * shrinks it to the screen and sets the zoom bounds; onLayout centres it once the view size is
 * known. The view does not read touches itself: the host must pass them to handleTouch, which
 * either edits matrix or, while locked, only moves touchX/touchY for onDraw. The public methods
 * rotate, zoom, reset or stretch that same matrix, and save and share write the bitmap to the
 * public Pictures directory.
 */
package com.ralderel.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralderel.common.StyleableIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

///  <summary>
///  查看图片View类
///  </summary>
public class SeeImgView extends View {
	/// <summary>
    /// 缩放比例
    /// </summary>
    private float maxScaleRatio;
    /// <summary>
    /// 外圆半径
    /// </summary>
    private float circleRadius;
    /// <summary>
    /// 放大镜放大倍数
    /// </summary>
    private float magnifyScale;
    /// <summary>
    /// 中心点
    /// </summary>
    private PointF midPoint;
    /// <summary>
    /// 显示的图片
    /// </summary>
    private Bitmap bitmap;
    /**
     * Static, so all instances share one object, and each construction refills it with the default
     * display's pixel size; fitBitmap fits against the screen, not the view.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Bitmap size in pixels. resetMatrix zeroes it and fitBitmap or the layout methods set it
     * again; computeMidPoint and centerImage scale it by the matrix.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * View size, read only on the first onLayout. It stays 0 before that, so centring or
     * stretching earlier works with 0.
     */
    private int viewHeight;
    private int viewWidth;
    /// <summary>
    /// 缩放倍数
    /// </summary>
    private float savedScale;
    /**
     * Bounds on the total scale that clampScale enforces. minScale is 1 or the fit-to-screen
     * factor, and maxScale is maxScaleRatio times minScale; the AttributeSet constructor leaves
     * both at 0 until setBitmap.
     */
    private float minScale;
    private float maxScale;
    /**
     * Last touch point while the magnifier is locked; onDraw places the lens one circleRadius
     * above it.
     */
    private float touchX;
    private float touchY;
    /// <summary>
    /// 双指按下时的初始间距
    /// </summary>
    private float startDistance;
    /// <summary>
    /// 显示图片的矩阵
    /// </summary>
    private Matrix matrix;
    /// <summary>
    /// 里圈轨迹
    /// </summary>
    private Path innerPath;
    /// <summary>
    /// 外圈轨迹
    /// </summary>
    private Path outerPath;
    /// <summary>
    /// 在触屏时保存的矩阵
    /// </summary>
    private Matrix savedMatrix;
    /// <summary>
    /// 是否已锁定
    /// </summary>
    private boolean isLocked;
    /**
     * True from the second finger going down until a one-pointer ACTION_UP, so one-finger moves
     * after a pinch do not pan from the stale startPoint and savedMatrix.
     */
    private boolean isPinching;
    /// <summary>
    /// 是否是初始化加载
    /// </summary>
    private boolean isLaidOut;
    /// <summary>
    /// 单指按下时的坐标
    /// </summary>
    private PointF startPoint;
    /**
     * Must be an Activity: initFields casts it to read the display, and save and share use it for
     * the Toast and the chooser.
     */
    private Context context;
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="resid">图片资源ID</param>
    public SeeImgView(Context context, int resid){
    	// Delegates with a maximum zoom ratio of 4.
    	this(context, resid, 4.0F);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="resid">图片资源ID</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, int resid, float ratio){
    	// Fills in the default 70-pixel lens radius and 2x magnification.
    	this(context, resid, 70.0F, 2.0F, ratio);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="resid">图片资源ID</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    public SeeImgView(Context context, int resid, float radius, float scale) {
        this(context, resid, radius, scale, 4.0F);
    }

    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="resid">图片资源ID</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, int resid, float radius, float scale, float ratio)
    {
        super(context);
        this.context = context;
        // Must run before the overrides below, because it writes the defaults and creates the
        // paths and matrices they use.
        this.initFields();
        
        // A zero argument keeps the default from initFields. The scale argument goes into
        // magnifyScale.
        this.circleRadius = (radius == 0.0F) ? this.circleRadius : radius;
        this.magnifyScale = (scale == 0.0F) ? this.magnifyScale : scale;
        this.maxScaleRatio = (ratio == 0.0F) ? this.maxScaleRatio : ratio;
        
        // Any failure to open or close the raw resource is logged and leaves bitmap null.
        // BitmapFactory returns null for data it cannot decode, so in that case too fitBitmap does
        // nothing and onDraw draws nothing.
        try{
        	InputStream imageStream = context.getResources().openRawResource(resid);
        	try {
        	    this.bitmap = BitmapFactory.decodeStream(imageStream);
        	} finally {
        	    imageStream.close();
        	}
        }catch(Exception ex){
        	Log.e("TouchView","TouchView load image error...", ex);
        }
        
        // Only the scale is set here; the centring translation comes from centerImage in the first
        // onLayout, once the view size exists.
        this.fitBitmap();       
        this.invalidate();
        
        // Both circles are centred at (50,50) in a local frame that onDraw moves onto the touch
        // point; the outer one is 5 pixels larger, which leaves a rim around the lens.
        this.innerPath.addCircle(50F, 50F, this.circleRadius, Path.Direction.CCW);
        this.outerPath.addCircle(50F, 50F, this.circleRadius + 5F, Path.Direction.CCW);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Bitmap">显示图片Bitmap对象</param>
    public SeeImgView(Context context, Bitmap bitmap){
    	this(context, bitmap, 4.0F);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Bitmap">显示图片Bitmap对象</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, Bitmap bitmap, float ratio){
    	this(context, bitmap, 70.0F, 2.0F, ratio);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Bitmap">显示图片Bitmap对象</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    public SeeImgView(Context context, Bitmap bitmap, float radius, float scale) {
        this(context,bitmap, radius, scale, 4.0F);
    }

    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Bitmap">显示图片Bitmap对象</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, Bitmap bitmap, float radius, float scale, float ratio)
    {
        super(context);

        this.context = context;
        this.initFields();        
        this.circleRadius = (radius == 0.0F) ? this.circleRadius : radius;
        this.magnifyScale = (scale == 0.0F) ? this.magnifyScale : scale;
        this.maxScaleRatio = (ratio == 0.0F) ? this.maxScaleRatio : ratio;

        // Stored as given; a null bitmap makes fitBitmap skip and the view draw nothing.
        this.bitmap = bitmap;        
        this.fitBitmap();

        this.innerPath.addCircle(50F, 50F, this.circleRadius, Path.Direction.CCW);
        this.outerPath.addCircle(50F, 50F, this.circleRadius + 5F, Path.Direction.CCW);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Drawable">显示图片bitmap对象</param>
    public SeeImgView(Context context, Drawable drawable){
    	this(context, drawable, 4.0F);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Drawable">显示图片bitmap对象</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, Drawable drawable, float ratio){
    	this(context, drawable, 70.0F, 2.0F, ratio);
    }
    
    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Drawable">显示图片bitmap对象</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    public SeeImgView(Context context, Drawable drawable, float radius, float scale) {
        this(context, drawable, radius, scale, 4.0F);
    }

    /// <summary>
    /// 构造方法
    /// </summary>
    /// <param name="context"></param>
    /// <param name="Drawable">显示图片bitmap对象</param>
    /// <param name="radius">外圆半径</param>
    /// <param name="scale">放大镜放大倍数</param>
    /// <param name="ratio">缩放比例</param>
    public SeeImgView(Context context, Drawable drawable, float radius, float scale, float ratio)
    {
        super(context);
        this.context = context;
        this.initFields();
        
        this.circleRadius = (radius == 0.0F) ? this.circleRadius : radius;
        this.magnifyScale = (scale == 0.0F) ? this.magnifyScale : scale;
        this.maxScaleRatio = (ratio == 0.0F) ? this.maxScaleRatio : ratio;
        
        try{
        	// A drawable that is null or not a BitmapDrawable throws here; the exception is logged
        	// and bitmap stays null.
        	this.bitmap = ((BitmapDrawable)drawable).getBitmap();
        }catch(Exception ex){
        	Log.e("TouchView","TouchView load image error...", ex);
        }       
        
        this.fitBitmap(); 
        this.invalidate();
        
        this.innerPath.addCircle(50F, 50F, this.circleRadius, Path.Direction.CCW);
        this.outerPath.addCircle(50F, 50F, this.circleRadius + 5F, Path.Direction.CCW);
    }
    
    /**
     * Layout constructor: it loads no bitmap, so nothing draws and minScale/maxScale stay 0 until
     * setBitmap.
     */
    public SeeImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initFields();
        
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SeeImgView);
        // Styleable index 0 sets the radius, 2 the zoom ratio and 1 the magnification; a missing
        // attribute keeps the initFields default.
        this.circleRadius = (float)ta.getFloat(0, this.circleRadius);
        this.maxScaleRatio = (float)ta.getFloat(2, this.maxScaleRatio);
        this.magnifyScale = (float)ta.getFloat(1, this.magnifyScale);
        
        this.innerPath.addCircle(50F, 50F, this.circleRadius, Path.Direction.CCW);
        this.outerPath.addCircle(50F, 50F, this.circleRadius + 5F, Path.Direction.CCW);
        ta.recycle();
    }

    
    private static float spacing(MotionEvent event)
    {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      // Distance between the first two pointers, so the event needs at least two. Example: (0,0)
      // and (30,40) give 50.
      return FloatMath.sqrt(x * x + y * y);
    }

    private float clampScale(float scale)
    {
    	float[] values = new float[9];
      this.matrix.getValues(values);
      // Estimates the current scale from the matrix's MSCALE_X and MSKEW_X entries. This equals
      // the true scale when the image is unrotated or turned by a multiple of 90 degrees.
      float currentScale = Math.abs(values[0]) + Math.abs(values[1]);
      // Returns the factor that keeps the total scale within [minScale, maxScale]. Example: with a
      // current scale of 0.5 and a maxScale of 2, a request of 5 gives 2.5, which is too large, so
      // it returns 2 / 0.5 = 4.
      if (currentScale * scale < this.minScale)
        scale = this.minScale / currentScale;
      else if (currentScale * scale > this.maxScale)
        scale = this.maxScale / currentScale;
      return scale;
    }

    private void initFields(){
      this.maxScaleRatio = 2.0F;
      this.circleRadius = 70.0F;
      this.magnifyScale = 2.0F;
      // maxScaleRatio holds 4 after this method.
      this.maxScaleRatio = 4.0F;
      displayMetrics = new DisplayMetrics();      
      this.innerPath = new Path();
      this.outerPath = new Path();
      // Throws ClassCastException if the context is not an Activity.
      Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
      display.getMetrics(displayMetrics);
      // Creates the matrices and points that every other method uses, so each constructor must
      // call initFields first.
      this.resetMatrix();
    }

    /**
     * Returns every per-image field to its start: an identity matrix, no touch point and an
     * unlocked magnifier. The image size is zeroed, so callers must set it again; fitBitmap does.
     */
    private void resetMatrix(){
      this.imageHeight = 0;
      this.imageWidth = 0;
      this.touchX = 0.0F;
      this.touchY = 0.0F;
      this.savedScale = 1.0F;
      this.startDistance = 0.0F;
      this.isLocked = false;
      this.isPinching = false;
      this.matrix = new Matrix();
      this.startPoint = new PointF();
      this.midPoint = new PointF();
      this.savedMatrix = new Matrix();
    }

    /**
     * Fits the bitmap inside the screen without enlarging it. Example: a 2160x2880 image on a
     * 1080x1920 screen gives min(1920/2880, 1080/2160) = 0.5, so the matrix scales by 0.5,
     * minScale is 0.5 and maxScale is 2 with the default ratio of 4.
     */
    private void fitBitmap(){
      if (this.bitmap != null) {
        this.imageHeight = this.bitmap.getHeight();
        this.imageWidth = this.bitmap.getWidth();
        this.minScale = 1.0F;
        float scale = Math.min((float)displayMetrics.heightPixels / this.imageHeight, (float)displayMetrics.widthPixels / this.imageWidth);
        // An image already smaller than the screen keeps the matrix as it was and a minScale of 1,
        // so it is never enlarged.
        if (scale < 1.0F) {
            this.matrix.setScale(scale, scale);

            this.minScale = scale;
        }
        this.maxScale = this.maxScaleRatio * this.minScale;
      }
    }

    private void computeMidPoint()
    {
        float[] values = new float[9];
        this.matrix.getValues(values);
        // Maps the bitmap's centre (w/2, h/2) through the matrix into view coordinates. Example:
        // scale 0.5, x offset 10 and width 2000 give x = 500 + 10 = 510.
        this.midPoint.x = (values[0] * this.imageWidth + values[1] * this.imageHeight) / 2.0F + values[2];
        PointF mid = this.midPoint;
        float centerY = (values[3] * this.imageWidth + values[4] * this.imageHeight) / 2.0F;
        mid.y = (centerY + values[5]);
    }

    private void centerImage(){
    	float[] values = new float[9];
      this.matrix.getValues(values);
      // Adds the offset that centres an image of scale values[0] on both axes, so it centres only
      // a matrix that has no translation yet; callers reset first. Example: a 1080-wide view and a
      // 2000-wide image at 0.5 give (1080 - 1000) / 2 = 40.
      this.matrix.postTranslate((this.viewWidth - values[0] * this.imageWidth) / 2.0F, (this.viewHeight - values[0] * this.imageHeight) / 2.0F);
    }

    /// <summary>
    /// 将最大缩放比例设为8倍
    /// </summary>
    public final void setLargeZoom(){
      this.maxScaleRatio = 8.0F;
      // A current scale already above the new bound is not reduced; only later zooms are clamped
      // to it.
      this.maxScale = this.minScale * this.maxScaleRatio;
      this.invalidate();
    }

    /// <summary>
    /// 顺时针旋转
    /// </summary>
    /// <param name="degree">角度</param>
    public final void rotate(float degree){
       // Rotates about the image's on-screen centre, so the picture turns in place; positive
       // degrees turn clockwise on screen.
       this.computeMidPoint();
       this.matrix.postRotate(degree, this.midPoint.x, this.midPoint.y);
       this.invalidate();
    }

    /// <summary>
    /// 设置当前显示图片Bitmap
    /// </summary>
    /// <param name="Bitmap">图片Bitmap对象</param>
    public final void setBitmap(Bitmap bitmap)
    {
      // Resetting first keeps the old image's scale, offset and lock state from carrying over; it
      // also unlocks the magnifier.
      this.resetMatrix();
      this.bitmap = bitmap;
      // This only scales; unlike resetLayout it does not centre, so the new image starts at the
      // view's top-left corner.
      this.fitBitmap();
      this.invalidate();
    }
    
    /// <summary>
    /// 点击查看View事件方法
    /// </summary>
    /// <param name="MotionEvent">view事件对象</param>
    public final boolean handleTouch(MotionEvent motionEvent) {
       int pointerCount;
       // With no bitmap, every event is ignored; the method returns true in every case.
       if (this.bitmap != null){
           // While locked, every event, ACTION_UP included, only moves the lens and leaves the
           // image matrix alone.
           if (this.isLocked) {
               this.touchX = motionEvent.getX();
               this.touchY = motionEvent.getY();
               this.invalidate();
            } else if ((pointerCount = motionEvent.getPointerCount()) == 1) {
                switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    // Snapshot of the matrix and the finger position at the start of the
	                    // gesture.
	                    this.savedMatrix.set(matrix);
	                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    if (!this.isPinching)
	                    {
	                        // Rebuilds from the snapshot plus the total finger offset instead of
	                        // adding each step, so the image follows the finger's net movement
	                        // since ACTION_DOWN.
	                        this.matrix.set(this.savedMatrix);
	                        this.matrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
	                        this.invalidate();
	                    }
	                    break;
	                case MotionEvent.ACTION_UP:
	                    this.isPinching = false;
	                    break;
                }
             } else if (pointerCount == 2) {
                 // Masked because ACTION_POINTER_DOWN carries the pointer index in its upper bits.
                 switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
	                 case MotionEvent.ACTION_POINTER_DOWN:
	                     this.isPinching = true;
	                     this.startDistance = spacing(motionEvent);
	                     // Fingers closer than 10 pixels take no new snapshot, and the ACTION_MOVE
	                     // below then scales whatever snapshot was saved last.
	                     if (this.startDistance > 10F){
	                         this.savedMatrix.set(this.matrix);
	                     }
	                     break;
	                 case MotionEvent.ACTION_MOVE:
	                	 float distance = spacing(motionEvent);
	                     if (distance > 10F)
	                     {
	                         // Ratio of the current finger distance to the starting one. Example:
	                         // a start of 100 and a current 150 give 1.5, which clampScale may
	                         // then cut down.
	                         float ratio = distance / this.startDistance;
	
	                         // Starting from the snapshot on every move applies the ratio once to
	                         // the scale at the gesture start instead of compounding it;
	                         // clampScale then reads that snapshot's scale.
	                         this.matrix.set(this.savedMatrix);
	                         float scale = clampScale(ratio);
	                         
	                         // The pivot is the point between the two fingers, so the content
	                         // under them stays near them while scaling.
	                         this.midPoint.x = ((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0F);
	                         this.midPoint.y = ((motionEvent.getY(0) + motionEvent.getY(1)) / 2.0F);
	                         
	                         this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
	                         this.invalidate();
	                     }
	                     break;
                 }
             }
      }
      return true;
    }

    /// <summary>
    /// 把表面上的放大镜的外圆半径设置为100
    /// </summary>
    public final void setCircleLarge(){
       this.circleRadius = 100.0F;
       this.innerPath.reset();
       // Rebuilds the inner clip circle at radius 100; onDraw also reads circleRadius, so the lens
       // stays one radius above the finger.
       this.innerPath.addCircle(50.0F, 50.0F, this.circleRadius, Path.Direction.CW);
       this.outerPath.addCircle(50.0F, 50.0F, this.circleRadius + 5.0F, Path.Direction.CCW);
       this.invalidate();
    }

    /// <summary>
    /// 缩放
    /// </summary>
    /// <param name="scale">缩放比例</param>
    public final void zoomBy(float scale){
      if (!this.isLocked) {
        // Zooms about the image's on-screen centre. Example: with a current scale of 1 and a
        // maxScale of 4, zoomBy(8) is clamped to a factor of 4.
        this.computeMidPoint();
        scale = clampScale(scale);
        this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
        this.invalidate();
      }
    }

    /// <summary>
    /// 将表面的放大镜的放大倍数设为4倍
    /// </summary>
    public final void setMagnifyDefault(){
       // onDraw reads magnifyScale on every frame, so the change shows on the next draw.
       this.magnifyScale = 4.0F;
       this.invalidate();
    }

    /// <summary>
    /// 表面的放大镜设为未锁定
    /// </summary>
    public final void unlockMagnifier(){
       this.isLocked = false;
       this.invalidate();
    }

    /// <summary>
    /// 将表面放大镜设为锁定
    /// </summary>
    public final void lockMagnifier(){
      // Locking makes handleTouch move the lens instead of the image. This method does not
      // invalidate, so the lens first appears on the next redraw, at the last stored touch point.
      if (!this.isLocked) {
         this.isLocked = true;
         float[] values = new float[9];
         this.matrix.getValues(values);
         this.savedScale = values[0];
      }
    }

    /// <summary>
    /// 图片拉伸至View大小
    /// </summary>
    public final void fitToView(){
       if (!this.isLocked) {
          this.resetMatrix();
          // The bitmap is read here without a null check, so one must be set.
          this.imageHeight = this.bitmap.getHeight();
          this.imageWidth = this.bitmap.getWidth();

          float scaleY = (float) this.viewHeight / this.imageHeight;
          float scaleX = (float) this.viewWidth / this.imageWidth;

          // Scales each axis separately so the image fills the view exactly, which changes its
          // aspect ratio. Example: a 540x480 image in a 1080x1920 view is scaled 2 across and 4
          // down.
          this.matrix.setScale(scaleX, scaleY);
          this.invalidate();
      }
    }

    /// <summary>
    /// 重置图片的布局至初始大小
    /// </summary>
    public final void resetLayout(){
        if (!this.isLocked)
        {
          this.resetMatrix();
          this.imageHeight = this.bitmap.getHeight();
          this.imageWidth = this.bitmap.getWidth();
          // Same steps as the first load, plus centring: fit to the screen, then centre in the
          // view.
          this.fitBitmap();
          this.centerImage();
          this.invalidate();
        }
    }
    
    /// <summary>
    /// 图片按原始大小（1:1）居中显示
    /// </summary>
    public final void actualSize(){
        if (!this.isLocked)
        {
          // The identity scale gives one image pixel per view pixel, centred in the view; minScale
          // and maxScale keep their earlier values.
          this.resetMatrix();
          this.imageHeight = this.bitmap.getHeight();
          this.imageWidth = this.bitmap.getWidth();
          this.centerImage();
          this.invalidate();
        }
    }

    /// <summary>
    /// 把图片保存为 JPEG 到图片目录，返回文件（失败为 null）
    /// </summary>
    public final File save(){
        // If the directory cannot be created, opening the stream below throws an IOException and
        // the method returns null.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp gives each save a new file name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = false;
            try {
                // Quality 90 of 100; compress returns false when it cannot write the image.
                saved = this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
                // Runs even if compress threw, so no partial file is left behind.
                if (!saved) {
                    file.delete();
                }
            }
            if (!saved) {
                return null;
            }
        } catch (IOException ex) {
            Log.e("TouchView","TouchView save image error...", ex);
            return null;
        }
        // The Toast with the saved path shows only on success.
        Toast.makeText(this.context, file.getPath(), Toast.LENGTH_SHORT).show();
        return file;
    }

    /// <summary>
    /// 保存图片后交给其他应用分享
    /// </summary>
    public final void share(){
        // Each share first writes a new copy of the image; nothing is sent when saving fails.
        File file = this.save();
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // A file URI to the saved JPEG; createChooser with a null title lets the user pick the
            // receiving app.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            this.context.startActivity(Intent.createChooser(intent, null));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {         
    	    if (this.bitmap == null) {
    	        return;
    	    }
    	    // The image is drawn first, and the lens, when locked, is painted over it.
    	    canvas.drawBitmap(this.bitmap, this.matrix, null);
        
           if (this.isLocked){
              // savedMatrix is reused as scratch space for the magnified transform: the image
              // matrix scaled by magnifyScale about the origin.
              this.savedMatrix.set(this.matrix);
             this.savedMatrix.postScale(this.magnifyScale, this.magnifyScale);
          
             if (canvas == null) {
                 canvas = new Canvas();
            }
             // Moves the local frame so the path centre (50,50) lands one circleRadius above the
             // touch point.
             canvas.translate(this.touchX - 50F, this.touchY - 50F - this.circleRadius);
             canvas.clipPath(this.outerPath);            
             // Fills the outer disc with a solid colour; the inner image drawn later covers all of
             // it except the 5-pixel rim.
             canvas.drawColor(Color.rgb(0xFF, 0x0, 0xFF));
             if (canvas == null)
             {
            	 canvas = new Canvas();
            }
             canvas.clipPath(this.innerPath);
             // Shifts the canvas so the lens centre shows, magnified, the image point that lies
             // under that centre. Example: for a touch at (300,500), radius 70 and magnification
             // 2, the lens centre is (300,430), and the content at (300,430) appears there at
             // twice its size.
             canvas.translate(50F - this.touchX * this.magnifyScale, this.circleRadius * this.magnifyScale + 50F - this.touchY * this.magnifyScale);
             canvas.drawBitmap(this.bitmap, this.savedMatrix, null);
        }
    }	

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Only the first layout counts: later size changes leave viewWidth and viewHeight as they
      // were. The fit made in the constructor is centred here.
      if (!this.isLaidOut)
      {
        this.viewHeight = getHeight();
        this.viewWidth = getWidth();
        this.centerImage();
        this.isLaidOut = true;
      }
    }
}
