/*
 * Turns touch paging of a ViewPager on or off: while off, both touch hooks report each event as
 * unhandled instead of passing it to the pager.
 */
package com.fenvobex.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * ViewPager whose swiping can be disabled
 *
 */
public class CustomViewPager extends ViewPager {

	/**
	 * False by default, so swiping stays off until setSwipe(true) is called.
	 */
	private boolean swipe;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (swipe ? super.onInterceptTouchEvent(ev) : false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (swipe ? super.onTouchEvent(ev) : false);
	}

	/**
	 * enable or disable swiping
	 * 
	 * @param enabled
	 */
	public void setSwipe(boolean enabled) {
		swipe = enabled;
	}
}
