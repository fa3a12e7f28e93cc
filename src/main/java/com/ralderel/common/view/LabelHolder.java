package com.ralderel.common.view;

/**
 * 带有标签的视图提供者
 *
 */
public final class LabelHolder {
	private String label;// 标签文本
	/**
	 * Package-private; classes in this package assign and read it directly.
	 */
	ViewProvider view;// 视图提供者

	public final String getLabel() {
		return label;
	}

}
