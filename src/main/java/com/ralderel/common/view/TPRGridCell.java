/*
 * A TextView grid cell that reads its grid index from layout attributes when built with the
 * two-argument constructor; gridIndex and gridSpan are package-private, and -1 means unset.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralderel.common.StyleableIds;

/**
 * 网格页网批单元格
 *
 */
public class TPRGridCell extends TextView {
	
	/**
	 * 网格体序号
	 */
	int gridIndex = -1;
	
	/**
	 * 网格横向跨度
	 */
	int gridSpan = -1;

	public TPRGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs);
	}

	public TPRGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);			
	}
	
	/**
	 * 读取配置信息
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs){
		
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TPRGridCell);
			
			int count = a.getIndexCount();							
				
		    //获取布局文件中对应属性的值
			for(int i = 0; i < count; i++) {
				
				int attr = a.getIndex(i);
				
				switch (attr) {
				
				case 0:
					// Styleable index 0 sets gridIndex; other indices are skipped, and an absent
					// attribute leaves it at -1.
					gridIndex = a.getInt(0, -1);
					break;
					
				default:
					break;	
				}		
			}	
		    a.recycle();		
	}

}
