/*
 * Runs the first-launch guide: two full-size images in a pager, one indicator per page, and an
 * enter button that sets the firstLauncher flag to false and opens MainFrame. Page changes go to
 * WelcomePageChangeListener, which is given this activity.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.R;
import com.zaldarex.homework.uiextention.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class Welcome extends BaseActivity {
	
	List<ImageView>    indicators;
	private List<ImageView> pages;
	private GuidePagerAdapter pagerAdapter;
	private FixedViewPager pager;
	Button enterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// The page views are built once and kept, so the adapter adds and removes these same
		// instances as pages come and go.
		pages = new ArrayList<ImageView>();
		int[] images = {R.drawable.welcome1, R.drawable.welcome2};
		for (int i=0;i<images.length;i++) {
			ImageView guide = new ImageView(this);
			guide.setImageResource(images[i]);
			guide.setScaleType(ImageView.ScaleType.FIT_XY);
			pages.add(guide);
		}
		pager = (FixedViewPager)findViewById(R.id.welcome_pager);
		pagerAdapter = new GuidePagerAdapter();
		pager.setAdapter(pagerAdapter);

		LinearLayout indicatorLayout = (LinearLayout)findViewById(R.id.welcome_page_indicate);
		indicators = new ArrayList<ImageView>();
		// One indicator per image, with the first given a different drawable from the rest; 10
		// pixel margins on every side space them apart.
		for (int i=0;i<images.length;i++) {
			ImageView indicate = new ImageView(this);
			indicate.setImageResource(i==0?R.drawable.page_indicate_nor:R.drawable.page_indicate_hover);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			indicators.add(indicate);
			indicatorLayout.addView(indicate,params);
		}

		enterButton = (Button)findViewById(R.id.welcome_enter_btn);
		pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
	}

	@Override
	public void onButtonClick(View v) {
		if(v.getId()==R.id.welcome_enter_btn) {
			// The flag is written before MainFrame starts, and finish removes this screen so back
			// does not return to the guide.
			ConfigStore.getInstance().putBoolean("firstLauncher", false);
			this.startActivity(new Intent(Welcome.this, MainFrame.class));
			this.finish();
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * The page view itself is the key returned to the pager, which is why isViewFromObject can
		 * compare by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}
}
