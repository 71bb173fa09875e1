/*
 * Keeps the Welcome page indicators and the enter button in step with the ViewPager; only page
 * selection matters, and scroll events are ignored.
 */
package com.zaldarex.homework.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zaldarex.homework.R;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
	final Welcome activity;
	WelcomePageChangeListener(Welcome welcome) {
		this.activity = welcome;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The selected page's dot gets page_indicate_nor, and every other dot gets
		// page_indicate_hover.
		for (int index = 0; index < activity.indicators.size(); index++) {
			ImageView indicate = activity.indicators.get(index);
			if (index == position) {
				indicate.setImageResource(R.drawable.page_indicate_nor);
			} else {
				indicate.setImageResource(R.drawable.page_indicate_hover);
			}
		}

		// The enter button shows only on the last page; with 3 indicators that is position 2.
		if (position == activity.indicators.size() - 1) {
			activity.enterButton.setVisibility(View.VISIBLE);
		} else {
			activity.enterButton.setVisibility(View.GONE);
		}
	}
}
