/*
 * Turns MotionEvents into drag, fling and scale callbacks on one OnGestureListener, through three
 * detectors stacked by inheritance and picked by SDK level. Each layer handles an event and then
 * passes it down: the scaling layer feeds a platform ScaleGestureDetector, the multi-pointer layer
 * picks the tracked finger, and the base layer measures that finger's movement. Last position,
 * drag flag and velocity tracker persist on the detector between events.
 */
package com.zaldarex.homework.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureDetector {
	
	public abstract boolean onTouchEvent(MotionEvent event);
	public abstract boolean isInProgress();
	
	OnGestureListener listener;
	
	/**
	 * The listener for receiving notifications when gestures occur.
	 */
	public static interface OnGestureListener {
		
		/**
		 * Callback method invoked when the distance a pointer has been dragged since the previous drag event.
		 */
		public void onDrag(float dx, float dy);
		
		/**
		 * Callback method invoked when a pointer is flung, with its last position and the negated velocity.
		 */
		public void onFling(float startX, float startY, float velocityX, float velocityY);
		
		/**
		 * Callback invoked when the user uses a gesture to scale the current content of the view.
		 */
		public void onScale(float scaleFactor, float focusX, float focusY);
		
	}

	/**
	 * Factory method to return a new TouchGestureDetector for the enclosing version of the device, using the provided OnGestureListener.
	 */
	public static TouchGestureDetector create(Context context, OnGestureListener listener) {
		TouchGestureDetector detector = null;
		// Pointer indices on MotionEvent arrive with ECLAIR and ScaleGestureDetector with FROYO,
		// so older devices get the simpler layers.
		int SDK = Build.VERSION.SDK_INT;
		if (SDK < Build.VERSION_CODES.ECLAIR)
			detector = new BaseGestureDetector(context);
		else if (SDK < Build.VERSION_CODES.FROYO)
			detector = new MultiPointerGestureDetector(context);
		else
			detector = new ScalingGestureDetector(context);
		// Assigned after construction, so a detector gets its listener only through create; the
		// constructors never touch it.
		detector.listener = listener;
		return detector;
	}

	private static class BaseGestureDetector extends TouchGestureDetector {

		final float touchSlop;
		final float minimumFlingVelocity;
		
		/**
		 * Position at touch-down or at the last reported drag, not at the last event, so until the
		 * slop is crossed deltas keep measuring from the down point.
		 */
		float lastX;
		float lastY;
		private VelocityTracker velocityTracker;
		private boolean dragging;
		
		public BaseGestureDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The action is not masked here, so secondary-pointer down and up codes match no case
			// and are ignored by this switch.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指按下
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				lastX = getActiveX(event);
				lastY = getActiveY(event);
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				// 手指挪动
				float x = getActiveX(event);
				float y = getActiveY(event);
				
				// 增量
				float dx = x - lastX;
				float dy = y - lastY;
				
				// Because lastX/lastY stay at the down point, this tests total travel: with
				// touchSlop 8, a move to (+6, +6) gives about 8.49, so dragging starts and the
				// first onDrag receives (6, 6) at once.
				if (!dragging) {
					// 移动距离达到阈值即认为是拖动
					dragging = FloatMath.sqrt(dx * dx + dy * dy) >= touchSlop;
				}

				if (dragging) {
					// 拖动就要回调
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				// 手指抬起，此时判断是不是在拖动，同时当前移动速率值是否大于最小阈值
				if (dragging && velocityTracker != null) {
					// 拖动，回调fling
					lastX = getActiveX(event);
					lastY = getActiveY(event);
					velocityTracker.addMovement(event);
					// A unit of 1000 ms gives pixels per second, the same unit as
					// minimumFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000);
					float vX = velocityTracker.getXVelocity();
					float vY = velocityTracker.getYVelocity();
					// Either axis may qualify: vX -300 and vY 50 against a minimum of 100 give
					// 300, so onFling receives velocity (300, -50).
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
				// 清理
				if (velocityTracker != null) {
					// Recycled and nulled at every UP, so a tracker lives only from one DOWN to
					// the end of that gesture.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			return true;
		}

		/**
		 * 获取event在视图上的xy坐标，子类可重写
		 */
		float getActiveX(MotionEvent event) {
			return event.getX();
		}

		float getActiveY(MotionEvent event) {
			return event.getY();
		}
		
		@Override
		public boolean isInProgress() {
			return false;
		}
		
	}
	
	/**
	 * 支持多指手势
	 *
	 */
	private static class MultiPointerGestureDetector extends BaseGestureDetector {

		private int activePointerId = MotionEvent.INVALID_POINTER_ID;
		private int activePointerIndex = 0;

		public MultiPointerGestureDetector(Context context) {
			super(context);
		}

		/**
		 * 复写获取xy函数，使用当前活动手指的坐标
		 */
		float getActiveX(MotionEvent event) {
			float result = 0;
			// findPointerIndex yields -1 when the id is absent and getX then throws, so the first
			// pointer's coordinate is used instead.
			try {
				result = event.getX(activePointerIndex);
			}catch (Exception e) {
				result = event.getX();
			}
			return result;
		}

		float getActiveY(MotionEvent event) {
			float result = 0;
			try {
				result = event.getY(activePointerIndex);
			} catch (Exception e) {
				result = event.getY();
			}
			return result;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Masked so pointer-up events that carry a pointer index still match.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 松开一个手指，紧接着可能会有另外一个手指，切换过去
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// When the tracked finger leaves, tracking moves to index 1 if it sat at 0,
					// otherwise to index 0.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newPointerIndex);
					// Resetting the base position keeps the next MOVE from reporting the gap
					// between the two fingers as a drag.
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
				}
				break;
			}
			// Set before super runs because the base logic reads coordinates through
			// getActiveX/getActiveY; with no active id, pointer id 0 is looked up.
			activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
			return super.onTouchEvent(event);
		}

	}
	
	/**
	 * 在MultiPointer基础上，增加了缩放手势的判断
	 *
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static class ScalingGestureDetector extends MultiPointerGestureDetector {

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
		private final ScaleGestureDetector scaleDetector;
		
		@TargetApi(Build.VERSION_CODES.FROYO)
		public ScalingGestureDetector(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}
		
		@Override
		public boolean isInProgress() {
			return scaleDetector.isInProgress();
		}

		@TargetApi(Build.VERSION_CODES.ECLAIR)
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 先交给缩放手势检测器处理
			scaleDetector.onTouchEvent(event);
			// The scale detector's result is ignored, so drags and flings are still reported while
			// a scale is under way.
			return super.onTouchEvent(event);
		}
		
	}
	
}
