/*
 * Stand-in for the Android-PullToRefresh library's ILoadingLayout, which no registry serves as a jar.
 * a(CharSequence) is the shortened name the app also calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	default void a(CharSequence label) {
		setLastUpdatedLabel(label);
	}
}
