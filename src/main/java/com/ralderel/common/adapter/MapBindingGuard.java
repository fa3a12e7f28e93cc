/*
 * Lets MapListAdapter skip value binding while it returns true.
 */
package com.ralderel.common.adapter;

public interface MapBindingGuard {
	boolean isMapBindingSuppressed();
}
