/*
 * Pages through a list of images passed in the starting intent under imgURLs, opening at the page
 * given by index. The entries are local file paths or server paths, depending on isLocal.
 * ImagePagerAdapter builds one NetPhotoView per page and records it in photoViews by position.
 * onButtonClick reads that record to rotate the image on the current page left or right.
 */
package com.zaldarex.homework.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldarex.homework.R;
import com.zaldarex.homework.gallery.NetPhotoView;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.uiextention.FixedViewPager;
import com.zaldarex.homework.util.DialogUtil;

import java.io.File;

public class PictureViewer extends BaseActivity {
	private FixedViewPager viewPager;
	private String[]imageUrls = new String[0];
	private int startIndex = 0;
	private boolean localImages = false;
	/**
	 * Filled by instantiateItem and keyed by page position, so the rotate buttons can find the
	 * view of the visible page.
	 */
	private SparseArray<NetPhotoView> photoViews = new SparseArray<NetPhotoView>();
	private ImagePagerAdapter adapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_viewer);
		showTitle("图片浏览");
		imageUrls = getIntent().getStringArrayExtra("imgURLs");
		// A missing or empty list closes the screen at once, and the return keeps the pager from
		// being set up with nothing to show.
		if (imageUrls == null || imageUrls.length == 0) {
			DialogUtil.showToast("图片加载失败");
			finish();
			return;
		}
		localImages = getIntent().getBooleanExtra("isLocal", false);
		startIndex = getIntent().getIntExtra("index", 0);
		viewPager = (FixedViewPager)findViewById(R.id.picture_viewpager);
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// The second argument asks for a smooth scroll to the start page.
		viewPager.setCurrentItem(startIndex, true);
		
	}
	
	@Override
	public void onButtonClick(View v) {
		// Does nothing when the current page has no recorded view.
		NetPhotoView photoView = photoViews.get(viewPager.getCurrentItem());
		if (photoView != null) {
			if (v.getId() == R.id.picture_viewer_turn_left) {
				photoView.rotateLeft();
			} else if (v.getId() == R.id.picture_viewer_turn_right) {
				photoView.rotateRight();
			}
		}
	}
	
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
			// change, instead of keeping the old views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetPhotoView view = new NetPhotoView(PictureViewer.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setDefaultImageResId(R.drawable.default_image);
			// Remote entries are paths relative to the site root, so the host is put in front; the
			// string is built for every page but used only for remote images.
			String url = "http://www.exam-site.example"+imageUrls[position] ;
			// Local entries are file system paths, shown straight from file URIs without going
			// through the image loader.
			if (localImages) {
				view.setImageURI(Uri.fromFile(new File(imageUrls[position])));
			} else {
				view.setImageUrl(url, NetHelper.getInstance().getImageLoader());
			}
			photoViews.put(position, view);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
