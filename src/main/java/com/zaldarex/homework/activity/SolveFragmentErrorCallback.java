package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class SolveFragmentErrorCallback implements NetHelper.NetErrorCallback {
	final SolveFragment fragment;

	SolveFragmentErrorCallback(SolveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.showToast("获取问题失败，请稍后再试");
		fragment.listView.onRefreshComplete();
	}
}
