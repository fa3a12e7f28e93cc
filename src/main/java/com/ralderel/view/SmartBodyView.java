/*
 * Image view that maps touch points to named body regions and reports the touched region through a
 * handler. loadRegions builds the regions from string and integer array resources, and
 * onTouchEvent finds a region whose bounds contain each touch and posts that region's names.
 * ImageView still receives every touch afterward.
 */
package com.ralderel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 人体前视、后视交互图形
 * 
 */
public class SmartBodyView extends ImageView {
	Context 	context;
	
	private Map 	regions;
	private Set 	selectedNames;
	private Handler callbackHandler;
	
	public SmartBodyView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public SmartBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * 将dip值转换为像素值
	 */
	static float toPixels(Context context, float dipValue) {
		// Rounds to whole pixels, e.g. density 2 and 10 dip give 20.5, cut to 20.
		return (int) (context.getResources().getDisplayMetrics().density * dipValue + 0.5F);
	}
	
	private void init() {
		regions = new HashMap();
		selectedNames = new HashSet();
	}
	
	/**
	 * 加载并初始化资源数组
	 * 
	 * @param resId 资源ID
	 */
	public final void loadRegions(int resId) {
		regions.clear();
		selectedNames.clear();
		
		String[] names = context.getResources().getStringArray(resId);
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// Each name needs an int array of the same name for coordinates and a string array
				// named with a _code suffix; getIdentifier returns 0 for a missing one, and the
				// array lookup then throws.
				int coordResID = context.getResources().getIdentifier(names[i], "array", context.getPackageName());
				int[] coords = context.getResources().getIntArray(coordResID);
				int codeResID = context.getResources().getIdentifier(names[i] + "_code", "array", context.getPackageName());
				String[] codes = context.getResources().getStringArray(codeResID);
				BodyRegion region = new BodyRegion(this, codes, coords);
				regions.put(names[i], region);
			}
		}
	}
	
	/**
	 * 设置回调句柄
	 * 
	 * @param handler 回调句柄
	 */
	public final void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Nothing happens until a handler is set; every touch action inside a region, down, move
		// and up alike, posts a message with code 0 and the region's names, for at most one region
		// per event.
		if (callbackHandler != null) {
			selectedNames.clear();
			for (Iterator iter = regions.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				BodyRegion region = (BodyRegion) regions.get(name);
				if (region.getBounds().contains(event.getX(), event.getY())) {
					selectedNames.add(name);
					break;
				}
			}
			
			if (!selectedNames.isEmpty()) {
				for (Iterator iter = selectedNames.iterator(); iter.hasNext();) {
					String name = (String) iter.next();
					BodyRegion region = (BodyRegion) regions.get(name);
					callbackHandler.obtainMessage(0, region.getNames()).sendToTarget();
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
