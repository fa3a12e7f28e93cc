/*
 * Image carousel built from a ViewFlipper of full-size images, a row of dot indicators and a title
 * line, all inflated from pub_vflipper. setItems copies a key-to-ParamValue map, and rebuildViews
 * creates one image and one dot per entry, tagging both with the entry key; updateIndicators uses
 * that tag to show the current item's key as the title and switch its dot on. showNextItem and
 * showPreviousItem page with slide animations, and startAutoPlay schedules a FlipperTimerTask
 * every five seconds on a Timer that stopAutoPlay cancels.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ParamValue;
import com.ralderel.util.AnimationFactory;
import com.ralderel.util.LogUtil;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * 纵向翻转展示口
 * 
 */
public class VFlipperView extends LinearLayout {
	static final String TAG = VFlipperView.class.getSimpleName();
	
	/**
	 * Own copy of the caller's map; as a HashMap it orders the images by hash, not by the caller's
	 * order.
	 */
	protected Map 			 items;
	protected Context 		 context;
	protected Rect			 hitRect;
	protected Timer 		 autoPlayTimer;
	protected TextView 		 titleView;
	protected boolean		 inflatedFromXml;
	protected ViewFlipper 	 flipper;
	protected ViewMarker  controller;
	/**
	 * Created by the field initializer before any constructor body runs, so setup can already use
	 * it.
	 */
	protected Handler		 flipHandler = new FlipperHandler(this);
	protected RelativeLayout tipsLayout;
	protected LinearLayout   indicatorLayout;
	
	public VFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflatedFromXml = true;
		setup(null);
	}
	
	public VFlipperView(Context context, Map items) {
		super(context);
		this.context = context;
		inflatedFromXml = false;
		setup(items);
	}
	
	private void updateIndicators(View itemView) {
		if (itemView != null) {
			Object tagObj = itemView.getTag();
			if (tagObj != null) {
				// Tags are the item keys, so the tag string finds the item and findViewWithTag
				// finds the matching dot; a view without a tag or an item leaves the title and
				// dots unchanged.
				ParamValue item = (ParamValue) items.get(tagObj.toString());
				if (item != null) {
					titleView.setText(item.getKey());
					
					View selectedView = indicatorLayout.findViewWithTag(tagObj);
					int childCount = indicatorLayout.getChildCount();
					for (int i = 0; i < childCount; i++) {
						ImageView iView = (ImageView) indicatorLayout.getChildAt(i);
						if (iView == selectedView) {
							iView.setImageResource(R.drawable.pic_viewflipper_on);
						} else {
							iView.setImageResource(R.drawable.pic_viewflipper_off);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 绑定控件
	 */
	private void setup(Map items) {
		setClickable(true);
		
		hitRect = new Rect();
		this.items = new HashMap();
		
		// Fills the parent whether the view is created from XML or from code.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		View vv = LayoutInflater.from(context).inflate(R.layout.pub_vflipper, null);
		flipper = (ViewFlipper) vv.findViewById(R.id.pub_vf);
		titleView = (TextView) vv.findViewById(R.id.pub_tv_img_title);
		indicatorLayout = (LinearLayout) vv.findViewById(R.id.pub_ly_img_logs);
		tipsLayout = (RelativeLayout) vv.findViewById(R.id.pub_rl_tips);
		
		addView(vv);
		
		setItems(items);
	}
	
	/**
	 * 根据新的数据集，重置界面视图
	 */
	private void rebuildViews() {
		flipper.removeAllViews();
		indicatorLayout.removeAllViews();
		ViewGroup.LayoutParams imageLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams dotLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		dotLP.leftMargin = 20;
	    for (Iterator iter = items.keySet().iterator(); iter.hasNext();) {
	    	String key = (String) iter.next();
	    	ParamValue item = (ParamValue) items.get(key);
	    	
	    	ImageView imageView = new ImageView(context);
	    	imageView.setLayoutParams(imageLP);
	    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Type 1 items show the resource id from getNumber, type 2 items decode the file at
			// the path from getText, and other types leave the image empty; a file that fails to
			// open is logged and its image stays empty.
			if (item.getType() == 1) {
				imageView.setImageResource(item.getType() == 1 ? item.getNumber() : -1);
			} else if (item.getType() == 2) {
				FileInputStream imgIn = null;
				try {
					imgIn = new FileInputStream(item.getText());
					Bitmap imgBmp = BitmapFactory.decodeStream(imgIn);
					imageView.setImageBitmap(imgBmp);
				} catch (Exception ex) {
					LogUtil.logError(TAG, ex.getMessage());
				} finally {
					if (imgIn != null) {
						try {
							imgIn.close();
						} catch (Exception ex) {
							LogUtil.logError(TAG, ex.getMessage());
						}
					}
				}
			}
			imageView.setTag(key);
			flipper.addView(imageView);
			
			ImageView dot = new ImageView(context);
			dot.setTag(key);
			dot.setLayoutParams(dotLP);
			dot.setImageResource(R.drawable.pic_viewflipper_off);
			indicatorLayout.addView(dot);
		}
	}
	
	/**
	 * 显示下一个图片
	 */
	protected final void showNextItem() {
		flipper.setInAnimation(AnimationFactory.slideInFromRight());
		flipper.setOutAnimation(AnimationFactory.slideOutToLeft());
		flipper.showNext();
		updateIndicators(flipper.getCurrentView());
	}
	
	/**
	 * 重置图片资源
	 * 
	 * @param items 图片资源集合
	 */
	public final void setItems(Map items) {
		// Stops the timer first; null or empty input leaves no images, so the following
		// updateIndicators gets a null current view and does nothing.
		stopAutoPlay();
		if (this.items != null) {
			this.items.clear();
		} else {
			this.items = new HashMap();
		}
	    if (items != null && !items.isEmpty()) {
	    	this.items.putAll(items);
	    }
		rebuildViews();
		updateIndicators(flipper.getCurrentView());
	}
	
	/**
	 * 显示上一个图片
	 */
	protected final void showPreviousItem() {
		flipper.setInAnimation(AnimationFactory.slideInFromLeft());
		flipper.setOutAnimation(AnimationFactory.slideOutToRight());
		flipper.showPrevious();
		updateIndicators(flipper.getCurrentView());
	}
	
	/**
	 * 隐藏操作提示信息
	 */
	public final void hideTips() {
		tipsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 开启自动播放功能
	 */
	public final void startAutoPlay() {
		stopAutoPlay();
		// Always restarts from the first image; with one item or none, no timer is made. The first
		// run is scheduled at once, then every 5000 ms.
		flipper.setDisplayedChild(0);
		updateIndicators(flipper.getCurrentView());
		if (items.size() > 1) {
			long delay   = 0;
			long period  = 5000;

			autoPlayTimer = new Timer();
			autoPlayTimer.schedule(new FlipperTimerTask(this), delay, period);
		}
	}
	
	/**
	 * 停止自动播放功能
	 */
	public final void stopAutoPlay() {
		if (autoPlayTimer != null) {
			// A cancelled Timer cannot be scheduled again, so startAutoPlay creates a new one;
			// pending messages with code 3 are also dropped from flipHandler.
			autoPlayTimer.cancel();
		}
		if (flipHandler != null) {
			flipHandler.removeMessages(3);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The drawing rect and the event share the view's own coordinates, so touches within it
		// are intercepted and handled here instead of by the children.
		getDrawingRect(hitRect);
		return (hitRect.contains((int) ev.getX(), (int) ev.getY()) ? true : super.onInterceptTouchEvent(ev));
	}
}
