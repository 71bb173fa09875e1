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
		// A page that didn't come is asked for again by the next pull.
		if (fragment.pageIndex > 1) fragment.pageIndex--;
		fragment.listView.onRefreshComplete();
	}
}
