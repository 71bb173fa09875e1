/*
 * Network image view that shows its bitmaps clipped to a circle or to rounded corners, converting
 * them through BitmapUtils and keeping the results in the shared LruImageCache. setImageBitmap and
 * setImageResource both look up the converted bitmap first, convert only on a miss, and store the
 * result in roundedBitmap. onDraw scales that bitmap to fill the view in place of the usual
 * ImageView drawing.
 */
package com.zaldarex.homework.uiextention;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.android.volley.toolbox.NetworkImageView;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.LruImageCache;
import com.zaldarex.homework.util.BitmapUtils;

public class NetRoundImageView extends NetworkImageView {
	private boolean circular;
	private int cornerRadius;
	/**
	 * Turns on anti-aliasing and bitmap filtering on the canvas while the scaled bitmap is drawn.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Rect bounds = new Rect();
	private Bitmap roundedBitmap;
	private Paint borderPaint = new Paint();

	public NetRoundImageView(Context context) {
		super(context);

		borderPaint.setStyle(Paint.Style.STROKE);

		// Enable anti-aliasing.
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setAntiAlias(true);
	}

	public NetRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		borderPaint.setStyle(Paint.Style.STROKE);

		// Enable anti-aliasing.
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setAntiAlias(true);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NetRoundImageView);

		// isRound sets circular, default true, and cornerRadius is in pixels, default 0. The
		// one-argument constructor reads neither, so there circular stays false.
		circular = a.getBoolean(R.styleable.NetRoundImageView_isRound, true);
		cornerRadius = a.getDimensionPixelSize(R.styleable.NetRoundImageView_cornerRadius, 0);
		a.recycle();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Keys differ by mode and corner radius, so a cached result for one shape never serves
		// another. For example, a corner radius of 4 gives "c_4_" followed by the URL.
		String key = "c_" + this.cornerRadius + "_" + this.getImageURL();
		if (this.circular) {
			key = "r_" + this.getImageURL();
		}

		// On a cache hit the incoming bitmap is ignored; on a miss with a null bitmap,
		// roundedBitmap becomes null and the view draws nothing.
		roundedBitmap = LruImageCache.getInstance().getBitmap(key);
		if (roundedBitmap == null && bm != null) {
			if (this.circular) {
				roundedBitmap = BitmapUtils.toRoundedBitmap(bm);
			} else {
				roundedBitmap = BitmapUtils.toRoundedCornerBitmap(bm, cornerRadius);
			}

			if (roundedBitmap != null) {
				Log.d("gaga", key);
				LruImageCache.getInstance().putBitmap(key, roundedBitmap);
			}
		}

		super.setImageBitmap(roundedBitmap);
	}

	@Override
	public void setImageResource(int resource) {
		// Resource keys use the resource id in place of the URL, for example "r_res_" followed by
		// the id when the view is circular.
		String key = "c_" + this.cornerRadius + "_res_" + resource;
		if (this.circular) {
			key = "r_res_" + resource;
		}

		roundedBitmap = LruImageCache.getInstance().getBitmap(key);
		if (roundedBitmap == null) {
			Bitmap bm = BitmapUtils.decodeResource(getContext(), resource);
			if (this.circular) {
				roundedBitmap = BitmapUtils.toRoundedBitmap(bm);
			} else {
				roundedBitmap = BitmapUtils.toRoundedCornerBitmap(bm, cornerRadius);
			}

			// The decoded source is recycled after conversion, since only roundedBitmap is shown
			// and cached.
			bm.recycle();
			
			if (roundedBitmap != null) {
				Log.d("gaga", key);
				LruImageCache.getInstance().putBitmap(key, roundedBitmap);
			}
		}

		super.setImageBitmap(roundedBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so without a usable roundedBitmap the view stays blank.
		if (roundedBitmap == null || roundedBitmap.isRecycled()) {
			return;
		}

		// The bitmap is stretched over the full view size and ignores padding and scale type.
		bounds.set(0, 0, getWidth(), getHeight());
		canvas.save();

		canvas.setDrawFilter(drawFilter);
		canvas.drawBitmap(roundedBitmap, null, bounds, borderPaint);

		canvas.restore();
	}
}
