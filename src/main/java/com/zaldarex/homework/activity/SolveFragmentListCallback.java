/*
 * Applies a page reply to SolveFragment's shared state: on success it records the total and
 * replaces the list on page 1 or appends to it otherwise, then redraws; on refusal it toasts and
 * steps pageIndex back so the next pull asks for the same page. Either way the spinner is stopped.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class SolveFragmentListCallback implements NetHelper.NetResponseCallback {
	final SolveFragment fragment;

	SolveFragmentListCallback(SolveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetAskListRespond respond = (Respond.GetAskListRespond) resp;
		if (respond.success == 1) {
			fragment.totalCount = respond.getTotalNums();
			if (fragment.pageIndex == 1) {
				fragment.questions.clear();
			}
			fragment.questions.addAll(respond.getQuestions());
			fragment.adapter.notifyDataSetChanged();
		} else {
			DialogUtil.showToast("获取问题失败，请稍后再试");
			if (fragment.pageIndex > 1) fragment.pageIndex--;
		}
		fragment.listView.onRefreshComplete();
	}
}
