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
		// Only this constructor calls readAttributes. The three-argument one does not.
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
	}
}
