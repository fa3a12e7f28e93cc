/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves as a jar: k is the
 * shortened name of the refresh callback. PullToRefreshBase.OnRefreshListener extends it, so a(view)
 * on either reaches onRefresh(view).
 */
package com.handmark.pulltorefresh.library;

public interface k {
	void a(PullToRefreshBase refreshView);
}
