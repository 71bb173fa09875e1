/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager, attaching itself as both adapter and
 * page-change listener in the constructor. Each fragment is added to the FragmentManager once,
 * with no container, and its view is then added to and removed from the pager directly, so the
 * view object itself is the page key. On page selection it tells the previous fragment it is
 * hidden and the new one it is shown, tracking the index in currentPage. Scroll events go on to an
 * optional PageChangeListener.
 */
package com.zaldarex.homework.uiextention;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarex.homework.activity.BaseFragment;

import java.util.List;

public class ChatPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private List<BaseFragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private PageChangeListener pageListener;
	/**
	 * Index of the page last reported selected; it starts at 0, so the first selection hides page
	 * 0.
	 */
	private int currentPage = 0;
	
	public ChatPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<BaseFragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.addOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the fragment's view, so identity comparison with the child view
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached; the fragment stays added, so instantiateItem later skips the
		// transaction and just reattaches the view.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		BaseFragment fragment = fragments.get(position);

		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Added without a container id and tagged with the class's simple name, so two pages
			// of the same class would share a tag.
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			/**
			 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
			 * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
			 * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
			 */
			fragmentManager.executePendingTransactions();
		}
		
		// The view may still be attached from an earlier call, and adding a view that already has
		// a parent throws.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}

		return fragment.getView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		BaseFragment fragment;
		// If position equals currentPage, the same fragment receives onPageHidden and then
		// onPageShown.
		fragment = fragments.get(currentPage);
		fragment.onPageHidden();
		fragment = fragments.get(position);
		// A fragment whose page has not been instantiated yet is not added, so it gets no
		// onPageShown here.
		if (fragment.isAdded()) {
			fragment.onPageShown();
		}

		currentPage = position;
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Every method is an empty default, so a subclass overrides only the events it needs.
	 */
	static class PageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}
}
