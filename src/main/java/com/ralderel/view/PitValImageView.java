package com.ralderel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralderel.common.view.ValImageView;

/**
 * 带图像显示功能的参数值控件
 * 
 */
public class PitValImageView extends ValImageView {

	/**
	 * 构造函数
	 * 
	 * @param context 程序运行环境
	 * @param attrs 属性
	 */
	public PitValImageView(Context context, AttributeSet attrs) {
		// Both constructors call readAttributes.
		super(context, attrs);
		// 读取属性
		readAttributes(context, attrs);
	}

	/**
	 * 构造函数
	 * 
	 * @param context 程序运行环境
	 * @param attrs 属性
	 * @param defStyleAttr 属性样式
	 */
	public PitValImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 读取属性
		readAttributes(context, attrs);
	}
}
