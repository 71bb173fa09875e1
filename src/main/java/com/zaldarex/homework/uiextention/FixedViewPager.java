/*
 * ViewPager whose height follows its first child's measured height unless the parent fixes it, and
 * whose swipe paging can be switched off with setScrollLocked. It can also be set as another
 * view's touch listener, so that view's events are forwarded into the pager's own touch handling.
 */
package com.zaldarex.homework.uiextention;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FixedViewPager extends ViewPager implements View.OnTouchListener {
	private boolean scrollLocked = false;

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedViewPager(Context context) {
		super(context);
	}

	public void setScrollLocked(boolean lock) {
		scrollLocked = lock;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The first child is measured even when GONE, because its height decides the pager's
		// height.
		View firstView = getChildAt(0);
		if (firstView != null) {
			firstView.measure(widthMeasureSpec, heightMeasureSpec);
		}

		for (int i = 1; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				v.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = measureHeight(heightMeasureSpec, firstView);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 根据第一个子View计算高度
	 */
	private int measureHeight(int measureSpec, View firstView) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// Example: with AT_MOST 500 px, a first child of 300 gives 300 and a child of 700 gives
		// 500; UNSPECIFIED gives the child's height, or 0 when there are no children.
		if (mode != MeasureSpec.EXACTLY) {
			int contentHeight = null != firstView ? firstView
					.getMeasuredHeight() : 0;
			if (mode == MeasureSpec.AT_MOST) {
				return Math.min(contentHeight, size);
			}
			return contentHeight;
		}
		return size;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
		// Returns false so the view being listened to still handles the event itself; the two
		// caught exception types are only logged.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// While locked, each child reports that it can scroll, so ViewPager leaves drags to the
		// child under the finger instead of turning pages.
		if (v != this && scrollLocked) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
