/*
 * Pull-to-refresh listener that advances AskTeacher's page index and then calls loadMessages with
 * false.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final AskTeacher owner;
	
	PullRefreshListener(final AskTeacher owner){
		this.owner = owner;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the call, so loadMessages reads the new page number.
		owner.pageIndex++;
		owner.loadMessages(false);
	}
}
