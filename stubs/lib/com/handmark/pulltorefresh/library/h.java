/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves as a jar: h is the
 * shortened name of PullToRefreshBase.Mode; its constants are the same Mode values.
 */
package com.handmark.pulltorefresh.library;

public final class h {
	public static final PullToRefreshBase.Mode DISABLED = PullToRefreshBase.Mode.DISABLED;
	public static final PullToRefreshBase.Mode PULL_FROM_START = PullToRefreshBase.Mode.PULL_FROM_START;
	public static final PullToRefreshBase.Mode PULL_FROM_END = PullToRefreshBase.Mode.PULL_FROM_END;
	public static final PullToRefreshBase.Mode BOTH = PullToRefreshBase.Mode.BOTH;
	public static final PullToRefreshBase.Mode MANUAL_REFRESH_ONLY = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;

	private h() {
	}
}
