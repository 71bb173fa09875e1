package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class MyQuestionsErrorCallback implements NetHelper.NetErrorCallback {
	final MyQuestions activity;

	MyQuestionsErrorCallback(MyQuestions myQuestions) {
		this.activity = myQuestions;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.showToast("获取问题失败，请稍后再试");
		// A page that didn't come is asked for again by the next pull.
		if (activity.pageIndex > 1) activity.pageIndex--;
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
	}
}
