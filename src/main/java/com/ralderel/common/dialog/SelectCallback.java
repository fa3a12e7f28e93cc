package com.ralderel.common.dialog;

/**
 * 选择框的回调：data 为选中的数据，viewId 为触发选择的控件。
 */
public interface SelectCallback {

	void onSelected(Object data, int viewId);
}
