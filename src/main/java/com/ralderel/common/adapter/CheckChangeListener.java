/*
 * Callback that receives a row's position and its new checked state after a checkbox click.
 */
package com.ralderel.common.adapter;

public interface CheckChangeListener {
	void onCheckChanged(int position, boolean isChecked);
}
