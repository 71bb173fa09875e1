/*
 * Adds a page of search results to TQList and advances condition.pageindex, so the next pull asks
 * for the following page.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.HandlerUtil;

class TQListResponseCallback implements NetHelper.NetResponseCallback {
	final TQList activity;
	TQListResponseCallback(TQList tqList) {
		this.activity = tqList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse(RESP resp) {

		Respond.TQListRespond rsp = (Respond.TQListRespond) resp;

		if (rsp.success == 1) {

			// A null list, not an empty one, means nothing was found, and the dialog's button
			// closes the screen.
			if (rsp.getQuestions() == null) {
				// 没有搜到结果
				DialogUtil.showConfirmDialog(activity, "未搜到关于["
						+ activity.condition.k + "]的试题",
						new TQListNoResultClickListener(this));
			} else {
				activity.questions.addAll(rsp.getQuestions());
				activity.totalCount = rsp.getTotalNums();
				activity.condition.pageindex++;
				HandlerUtil.postEmptyMessage(0, new TQListUpdateHandler(this));
			}
		} else {
			// pageindex is left as it was, so the next pull retries the same page.
			DialogUtil.showToast("搜索失败~");
			activity.listView.onRefreshComplete();
		}
	}
}
