/*
 * Stand-in for the Android-PullToRefresh library's ILoadingLayout, which no registry serves as a jar.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
