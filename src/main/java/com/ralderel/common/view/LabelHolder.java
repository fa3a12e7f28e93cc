package com.ralderel.common.view;

/**
 * 带有标签的视图提供者
 *
 */
public final class LabelHolder {
	/**
	 * Both fields are package-private; classes in this package assign and read them directly.
	 */
	String label;// 标签文本
	ViewProvider view;// 视图提供者

	public final String getLabel() {
		return label;
	}

}
