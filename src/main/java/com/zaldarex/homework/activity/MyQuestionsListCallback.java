/*
 * Merges a page of the user's questions into MyQuestions, and always ends the refresh and updates
 * the empty view afterwards.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class MyQuestionsListCallback implements NetHelper.NetResponseCallback {
	final MyQuestions activity;

	MyQuestionsListCallback(MyQuestions myQuestions) {
		this.activity = myQuestions;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetAskListRespond respond = (Respond.GetAskListRespond) resp;
		if (respond.success == 1) {
			activity.totalCount = respond.getTotalNums();
			// Page 1 means a fresh load, so old rows are dropped before adding; later pages
			// append. On failure pageIndex steps back only when it is above 1.
			if (activity.pageIndex == 1) {
				activity.questions.clear();
			}
			activity.questions.addAll(respond.getQuestions());
			activity.adapter.notifyDataSetChanged();
		} else {
			DialogUtil.showToast("获取问题失败，请稍后再试");
			if (activity.pageIndex > 1) activity.pageIndex--;
		}
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
	}
}
