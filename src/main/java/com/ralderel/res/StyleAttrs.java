/*
 * Exposes the ImageShadowView styleable attribute array under a public constant.
 */
package com.ralderel.res;

import com.ralderel.pitjz1y.R;

/**
 * 自定义控件的样式属性数组
 */
public final class StyleAttrs {

	public static final int[] IMAGE_SHADOW_VIEW = R.styleable.ImageShadowView;
}
