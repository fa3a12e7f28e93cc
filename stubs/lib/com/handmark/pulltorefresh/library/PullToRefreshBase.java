/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves as a jar. Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays a refreshable content view between a header and a footer line of text, and turns a vertical
 * drag that passes the touch slop towards a side the mode allows into a pull. Releasing once half
 * the finger's travel reaches 60 dp starts a refresh and calls the listener, and onRefreshComplete
 * hides both lines. The library's loading layouts slide in with the pull and animate, but this
 * stub draws no movement and only shows or hides a line of text.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final float refreshDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener listener;
	private boolean refreshing;
	private CharSequence lastUpdatedLabel;
	private float initialY;
	private TextView pullView;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = 60 * context.getResources().getDisplayMetrics().density;
		headerView = createIndicator(context);
		footerView = createIndicator(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		if (mode == Mode.DISABLED && pullView != null) {
			pullView.setVisibility(GONE);
			pullView = null;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as if pulled from the mode's side and calls the listener; no-op when DISABLED. */
	public final void setRefreshing() {
		if (!refreshing && mode != Mode.DISABLED) {
			startRefresh(mode == Mode.PULL_FROM_END ? footerView : headerView);
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return label -> {
			lastUpdatedLabel = label;
			if (refreshing) {
				showIndicator(headerView.getVisibility() == VISIBLE ? headerView : footerView, refreshingText());
			}
		};
	}

	private void startRefresh(TextView indicator) {
		refreshing = true;
		showIndicator(indicator, refreshingText());
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private static String refreshingText() {
		return "\u6B63\u5728\u52A0\u8F7D..."; // "loading..."
	}

	private void showIndicator(TextView indicator, String state) {
		indicator.setText(lastUpdatedLabel == null ? state : state + "\n" + lastUpdatedLabel);
		indicator.setVisibility(VISIBLE);
	}

	/** Begins a pull when the finger has moved past the slop towards a side the mode allows. */
	private boolean checkPullStart(float dy) {
		if (pullView == null && !refreshing) {
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				pullView = headerView;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				pullView = footerView;
			}
		}
		return pullView != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pullView = null;
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkPullStart(event.getY() - initialY);
		default:
			return pullView != null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		float distance = Math.abs(event.getY() - initialY) / FRICTION;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkPullStart(event.getY() - initialY)) {
				String pull = pullView == headerView ? "\u4E0B\u62C9\u5237\u65B0" : "\u4E0A\u62C9\u52A0\u8F7D\u66F4\u591A";
				showIndicator(pullView, distance >= refreshDistance ? "\u677E\u5F00\u5237\u65B0" : pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			TextView pulled = pullView;
			pullView = null;
			if (pulled != null) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= refreshDistance) {
					startRefresh(pulled);
				} else {
					pulled.setVisibility(GONE);
				}
			}
			return true;
		default:
			return false;
		}
	}
}
