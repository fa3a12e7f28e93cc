package com.ralderel.common.view;

/**
 * 用于设置文字样式的接口
 *
 */
public interface TextStyleable {

	/**
	 * 设置文字大小
	 *
	 * @param unit 单位
	 * @param size 大小
	 */
	void setTextSize(int unit, float size);

	/**
	 * 设置文本显示“标签”
	 *
	 * @param value
	 */
	void setLabel(String value);

}
