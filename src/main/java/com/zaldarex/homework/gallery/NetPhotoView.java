package com.zaldarex.homework.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.android.volley.toolbox.NetworkImageView;

/**
 * PictureViewer's page: a network or local picture that pinches to zoom, drags when zoomed and
 * turns a quarter at a time.
 */
public class NetPhotoView extends NetworkImageView implements TouchGestureDetector.OnGestureListener {

	private static final float MAX_ZOOM = 4f;

	private final TouchGestureDetector gestureDetector;
	private final Matrix photoMatrix = new Matrix();
	/** A local picture was set with setImageURI; there is no URL to load. */
	private boolean local = false;
	private int degrees = 0;
	private float zoom = 1f;
	private float panX = 0;
	private float panY = 0;
	private float maxPanX = 0;
	private float maxPanY = 0;

	public NetPhotoView(Context context) {
		super(context);
		gestureDetector = TouchGestureDetector.create(context, this);
	}

	@Override
	public void setImageURI(Uri uri) {
		local = uri != null;
		super.setImageURI(uri);
		updateMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// NetworkImageView loads its URL here and, with none, puts the default image back.
		if (!local) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	public void rotateLeft() {
		degrees = (degrees + 270) % 360;
		panX = panY = 0;
		updateMatrix();
	}

	public void rotateRight() {
		degrees = (degrees + 90) % 360;
		panX = panY = 0;
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A pinch must not become a page swipe.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// The pager swipes only once the zoomed picture is at that edge.
		return direction < 0 ? panX < maxPanX : panX > -maxPanX;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (zoom > 1f) {
			panX += dx;
			panY += dy;
			updateMatrix();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * scaleFactor));
		// Keeps the point under the fingers where it is.
		float k = newZoom / zoom;
		panX = focusX - getWidth() / 2f - k * (focusX - getWidth() / 2f - panX);
		panY = focusY - getHeight() / 2f - k * (focusY - getHeight() / 2f - panY);
		zoom = newZoom;
		updateMatrix();
	}

	/**
	 * Fits the turned picture in the view, then zooms and pans it, the pan kept within its edges.
	 * Untouched, the picture keeps the caller's scale type.
	 */
	private void updateMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| (degrees == 0 && zoom == 1f && getScaleType() != ScaleType.MATRIX)) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		boolean turned = degrees % 180 != 0;
		float w = turned ? dh : dw;
		float h = turned ? dw : dh;
		float scale = Math.min(getWidth() / w, getHeight() / h) * zoom;
		maxPanX = Math.max(0, (w * scale - getWidth()) / 2);
		maxPanY = Math.max(0, (h * scale - getHeight()) / 2);
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));

		photoMatrix.setTranslate(-dw / 2f, -dh / 2f);
		photoMatrix.postRotate(degrees);
		photoMatrix.postScale(scale, scale);
		photoMatrix.postTranslate(getWidth() / 2f + panX, getHeight() / 2f + panY);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(photoMatrix);
	}
}
