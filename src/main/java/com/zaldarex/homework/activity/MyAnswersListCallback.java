/*
 * Appends one page of the user's answers to the MyAnswers list and ends the pull-to-refresh either
 * way; a failed page steps pageIndex back, only when it is above 1, so the same page is asked for
 * again.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.DialogUtil;

import java.util.List;

class MyAnswersListCallback implements NetHelper.NetResponseCallback {
	final MyAnswers activity;
	MyAnswersListCallback(MyAnswers myAnswers) {
		this.activity = myAnswers;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetAnswerListRespond respond = (Respond.GetAnswerListRespond) resp;
		if (respond.success==1) {
			List<Struct.ObjForMyAnswer> list = respond.getAnswers(); 
			if (list.size()!=0) {
				activity.answers.addAll(list);
				activity.adapter.notifyDataSetChanged();
			}
			// A short page marks the end: with pageSize 10, a reply of 4 items sets hasMore to
			// false.
			if (list.size()<activity.pageSize) activity.hasMore = false;
		} else {
			DialogUtil.showToast("获取回答列表失败，请稍后再试");
			if (activity.pageIndex > 1) activity.pageIndex--;
		}
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
	}
	
}
