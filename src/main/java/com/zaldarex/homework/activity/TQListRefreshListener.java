/*
 * Every pull on the TQList list asks for the next page; there is no separate reload from the first
 * page.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TQListRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final TQList activity;
	TQListRefreshListener(TQList tqList) {
		this.activity = tqList;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadNextPage();
	}
}
