/*
 * RelativeLayout that is always as tall as it is wide: it takes its width from the width spec and
 * lays out its children in an exact square of that size.
 */
package com.zaldarex.homework.uiextention;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(final Context context, final AttributeSet attrs,
                        final int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {

        // getDefaultSize returns 0 for an UNSPECIFIED width spec, so the layout then measures 0 by
        // 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        int squareMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

		// Example: a width spec of EXACTLY 300 with a height spec of AT_MOST 800 gives 300 by 300.
		super.onMeasure(squareMeasureSpec, squareMeasureSpec);
	}
}
