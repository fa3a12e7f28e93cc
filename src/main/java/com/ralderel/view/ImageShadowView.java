/*
 * Draws an image with a reflection beneath it: the lower half of the source is flipped vertically,
 * placed under the image and faded by a white-to-transparent gradient. buildShadow composes source
 * and reflection into one bitmap each time the source changes, and draw only copies that bitmap.
 * The view's size comes from the image alone, its height plus the reflection height, whatever the
 * parent offers.
 */
package com.ralderel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralderel.res.StyleAttrs;
import com.ralderel.pitjz1y.R;

/**
 * 带有投影效果的图像视图
 * 
 */
public class ImageShadowView extends View {
	private Context context;
	
	private int imageWidth;
	private int imageHeight;
	/**
	 * The reflection height is the image height divided by this. A negative or zero divisor passed
	 * to a constructor, or a zero divisor from the layout, keeps 3.
	 */
	private int shadowDivisor = 3;
	/**
	 * Composed image plus reflection; it stays null without a source, and then nothing is drawn.
	 */
	private Bitmap sourceBitmap;
	private Bitmap shadowBitmap = null;

	public ImageShadowView(Context context, Bitmap bitmap, int divisor) {
		super(context);
		this.context = context;
		this.shadowDivisor = divisor <= 0 ? shadowDivisor : divisor;
		this.sourceBitmap = bitmap;
		buildShadow();
	}
	
	public ImageShadowView(Context context, int id, int divisor) {
		super(context);
		this.context = context;
		shadowDivisor = divisor <= 0 ? shadowDivisor : divisor;
		this.sourceBitmap = BitmapFactory.decodeResource(context.getResources(), id);
		buildShadow();
	}
	
	public ImageShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.IMAGE_SHADOW_VIEW);
		
		// Index 0 is read as the drawable, which must be a BitmapDrawable, and index 1 as the
		// divisor.
		Drawable d = a.getDrawable(0);
		if (d != null) {
			sourceBitmap = ((BitmapDrawable) d).getBitmap();
		}
		int divisor = a.getInteger(1, shadowDivisor);
		shadowDivisor = divisor == 0 ? shadowDivisor : divisor;
		
		a.recycle();
		buildShadow();
	}
	
	/**
	 * 生成阴影效果
	 */
	private void buildShadow() {
		if (sourceBitmap != null) {
			imageWidth = sourceBitmap.getWidth();
			imageHeight = sourceBitmap.getHeight();
			// E.g. a 300 px image with divisor 3 gets a 100 px reflection; the flipped half is 150
			// px tall, so only its top 100 px fit in the bitmap.
			final int shadowH = imageHeight / shadowDivisor;
			
			Matrix m = new Matrix();
			m.preScale(1, -1);
			Bitmap mirror = Bitmap.createBitmap(sourceBitmap, 0, imageHeight / 2, imageWidth, imageHeight / 2, m, false);
			Bitmap b = Bitmap.createBitmap(imageWidth, imageHeight + shadowH, Bitmap.Config.ARGB_8888);
			
			Canvas c = new Canvas(b);
			c.drawBitmap(sourceBitmap, 0, 0, null);
			
			Paint p = new Paint();
			c.drawRect(0, imageHeight, imageWidth, imageHeight, p);
			c.drawBitmap(mirror, 0, imageHeight, null);

			p = new Paint();
			Shader shader = new LinearGradient(
					0,
					imageHeight,
					0,
					imageHeight + shadowH,
					0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
			p.setShader(shader);
			// DST_IN keeps the reflection pixels already drawn and scales their alpha by the
			// gradient, from 0x70 at the image's bottom edge down to zero at the bitmap's bottom.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawRect(0, imageHeight, imageWidth, b.getHeight(), p);
			
			shadowBitmap = b;
		} else {
			// Without a source, the size of the pic_iconlib resource is used so the view still
			// measures to a placeholder size; that bitmap is used only for its size and is
			// recycled.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_iconlib);
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			bitmap.recycle();
		}
	}

	/**
	 * 加载图像资源
	 * 
	 * @param resID 图像资源ID
	 */
	public final void setSourceResource(int resID) {
		try {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resID);
			if (bmp != null) {
				// A resource that fails to decode leaves the current image in place; a decoded one
				// is rebuilt and the view is measured again for its new size.
				shadowBitmap = null;
				sourceBitmap = bmp;
				buildShadow();
				requestLayout();
				invalidate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (shadowBitmap != null) {
			canvas.drawBitmap(shadowBitmap, 0, 0, null);
		}
	}

	/**
	 * 设置布局的大小
	 */
	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		// Measure specs are ignored; e.g. a 300 px image with divisor 3 measures 400 px high.
		setMeasuredDimension(imageWidth, (int) (imageHeight + imageHeight / shadowDivisor));
	}
}
