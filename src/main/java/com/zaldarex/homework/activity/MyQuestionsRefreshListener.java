/*
 * Pull-down reloads MyQuestions from the start, while pull-up asks for the next page only while
 * more questions remain.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zaldarex.homework.util.DialogUtil;

class MyQuestionsRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyQuestions activity;

	MyQuestionsRefreshListener(MyQuestions myQuestions) {
		this.activity = myQuestions;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.loadQuestions(false);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {

		// A totalCount of 0 or less also loads. With pageSize 10 and totalCount 25, page 2 gives
		// 20 < 25 and loads; page 3 gives 30 and stops with a toast.
		if (activity.totalCount <= 0
				|| activity.pageIndex * activity.pageSize < activity.totalCount) {
			activity.loadQuestions(true);
		} else {
			activity.listView.onRefreshComplete();
			DialogUtil.showToast("没有更多问题了");
		}
	}

}
