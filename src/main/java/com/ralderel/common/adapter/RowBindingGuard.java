/*
 * Lets CursorRowAdapter skip value binding while it returns true.
 */
package com.ralderel.common.adapter;

public interface RowBindingGuard {
	public boolean isRowBindingSuppressed();
}
