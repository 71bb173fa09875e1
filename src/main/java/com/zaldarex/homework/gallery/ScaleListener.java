/*
 * Bridges Android's ScaleGestureDetector to TouchGestureDetector's listener; only the step
 * callback carries data, and begin and end just answer the detector.
 */
package com.zaldarex.homework.gallery;

import android.view.ScaleGestureDetector;

/**
 * Reports each scale step of the scaling detector to its OnGestureListener.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	final TouchGestureDetector detector;

	ScaleListener(TouchGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		detector.listener.onScale(scaleDetector.getScaleFactor(), scaleDetector.getFocusX(), scaleDetector.getFocusY());
		// Returning true marks the step as used, so the next factor is measured from this step
		// rather than from the gesture's start.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		// Returning true is what lets the detector go on to report onScale steps for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
