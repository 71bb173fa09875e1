/*
 * Drives MyAnswers' paging from its pull-to-refresh list: pulling down reloads from the start, and
 * pulling up loads the next page only while the activity's hasMore flag is set.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zaldarex.homework.util.DialogUtil;

class MyAnswersRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyAnswers activity;

	MyAnswersRefreshListener(MyAnswers myAnswers) {
		this.activity = myAnswers;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Clears any earlier end-of-list state before the reload, so pulling up works again
		// afterwards.
		activity.hasMore = true;
		activity.loadAnswers(false);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (activity.hasMore) {
			activity.loadAnswers(true);
		} else {
			// No request runs on this path, so the spinner must be stopped here or it would stay
			// shown.
			activity.listView.onRefreshComplete();
			DialogUtil.showToast("没有更多回答了");
		}
	}

}
