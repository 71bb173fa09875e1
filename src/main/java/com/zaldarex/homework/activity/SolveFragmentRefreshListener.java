/*
 * Maps pull gestures on SolveFragment's list to loads: down reloads page one, up loads the next
 * page unless the reported total shows every page is in.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zaldarex.homework.util.DialogUtil;

class SolveFragmentRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	final SolveFragment fragment;

	SolveFragmentRefreshListener(SolveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadQuestions(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: pageSize 10, pageIndex 3 and totalCount 25 give 30 < 25, false, so no request;
		// with totalCount 35 page 4 loads. A total of 0 or -1 always loads.
		if (fragment.totalCount <= 0
				|| fragment.pageIndex * fragment.pageSize < fragment.totalCount) {
			fragment.loadQuestions(true);
		} else {
			fragment.listView.onRefreshComplete();
			DialogUtil.showToast("没有更多问题了");
		}
	}
}
