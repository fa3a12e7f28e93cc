/*
 * Receives row taps, by dialog mode, and page button clicks from MapDialog.
 */
package com.ralderel.map;

public interface MapDialogCallback {
	public abstract void onItemMarked(int position);

	public abstract void onItemPicked(int position);

	public abstract void onItemChosen(int position);

	public abstract void onNextPage();

	public abstract void onPrePage();
}
