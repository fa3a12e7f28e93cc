package com.ralderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.List;

/**
 * A ScrollView that also passes its touch events to a list of gesture detectors.
 */
public class CompositeScrollView extends ScrollView {
	
	/**
	 * While null, events go only to the scroll view itself.
	 */
	private List detectors;

	public CompositeScrollView(Context context) {
		super(context);
	}

	public CompositeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompositeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Passes the motion event to every detector.
	 * @param event Motion event.
	 */
	private void notifyDetectors(MotionEvent event) {
		if (detectors != null) {
			for (int i = 0, n = detectors.size(); i < n; i++) {
				// Every element must be a GestureDetector, or this cast throws ClassCastException.
				GestureDetector detector = (GestureDetector)detectors.get(i);
				detector.onTouchEvent(event);
			}
		}
	}
	
	/**
	 * Notifies the detectors, dispatches the event as usual and always consumes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Detectors see each event before normal dispatch, including events a child goes on to
		// consume.
		notifyDetectors(event);
		super.dispatchTouchEvent(event);
		// Returning true keeps later events of the gesture coming here even when no child handles
		// the down event.
		return true;
	}
	
	/**
	 * Notifies the detectors before the base class handles the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		notifyDetectors(event);
		return super.onTouchEvent(event);
	}
}
