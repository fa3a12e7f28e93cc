package com.ralderel.common.dialog;

/**
 * 选择对话框选中一项时的回调
 */
public interface OnPickListener {

	/** item 为选中的数据（SheetPickDialog 为表单定义的 JSONObject），position 为其序号 */
	void onPick(Object item, int position);
}
