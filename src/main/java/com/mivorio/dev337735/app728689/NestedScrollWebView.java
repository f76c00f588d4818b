/*
 * A WebView that acts as a nested-scrolling child, so a coordinating parent can take part of each
 * vertical drag before and after the page scrolls. The dispatch and start/stop calls are handed to
 * a NestedScrollingChildHelper. onTouchEvent turns each move into pre-scroll and scroll
 * dispatches. nestedOffsetY adds up how far the parent has moved the view during one gesture.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

	public static final String TAG = NestedScrollWebView.class.getSimpleName();

	private NestedScrollingChildHelper childHelper;

	/**
	 * Y of the previous move, in raw event coordinates.
	 */
	private int lastY;

	private final int[] offsetInWindow = new int[2];

	private final int[] consumedOffset = new int[2];

	/**
	 * Total window shift caused by the parent within the current gesture; reset on each
	 * ACTION_DOWN.
	 */
	private int nestedOffsetY;

	public NestedScrollWebView(Context context) {
		super(context);
		initHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHelper();
	}

	private void initHelper() {
		childHelper = new NestedScrollingChildHelper(this);
		// This calls the override that uses childHelper, so the helper must be created first.
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		// Copy used for the move path, taken before the offset below is applied to the original
		// event.
		MotionEvent trackedEvent = MotionEvent.obtain(event);
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffsetY = 0;
		}
		// Read before the offset, so deltaY uses raw coordinates.
		int eventY = (int)event.getY();
		event.offsetLocation(0, nestedOffsetY);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = eventY;
				startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
				returnValue = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up gives a positive delta; e.g. lastY 500 and eventY 480 give
				// deltaY 20.
				int deltaY = lastY - eventY;
				// The third argument receives the parent's consumed distances and the fourth the
				// view's shift in the window; here that is offsetInWindow and consumedOffset.
				if (dispatchNestedPreScroll(0, deltaY, offsetInWindow, consumedOffset)) {
					deltaY -= offsetInWindow[1];
					trackedEvent.offsetLocation(0, consumedOffset[1]);
					nestedOffsetY += consumedOffset[1];
				}
				int oldY = getScrollY();
				lastY = eventY - consumedOffset[1];
				// Clamps at the top only; e.g. oldY 10 and deltaY -30 give newScrollY 0,
				// dyConsumed -10 and dyUnconsumed -20, which is offered to the parent.
				int newScrollY = Math.max(0, oldY + deltaY);
				int dyConsumed = newScrollY - oldY;
				int dyUnconsumed = deltaY - dyConsumed;
				if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, consumedOffset)) {
					lastY -= consumedOffset[1];
					trackedEvent.offsetLocation(0, consumedOffset[1]);
					nestedOffsetY += consumedOffset[1];
				}
				returnValue = super.onTouchEvent(trackedEvent);
				trackedEvent.recycle();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ends the nested scroll when the gesture ends.
				stopNestedScroll();
				returnValue = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// A second finger going down or up also ends the nested scroll.
				stopNestedScroll();
				returnValue = super.onTouchEvent(event);
				break;
		}
		return returnValue;
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
	}
}
