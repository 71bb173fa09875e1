/*
 * Any pull on the SelectTeacher list reloads the whole teacher list; this listener type has no
 * separate up and down directions.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SelectTeacherRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final SelectTeacher activity;
	SelectTeacherRefreshListener(SelectTeacher selectTeacher) {
		this.activity = selectTeacher;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadTeachers();
	}
}
