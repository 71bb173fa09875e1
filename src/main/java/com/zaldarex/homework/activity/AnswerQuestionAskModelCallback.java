/*
 * Handles the reply to the question-detail request for an AnswerQuestion screen. On success it
 * stores the question, works out whether the current user owns it, redraws the list and then asks
 * for the answers. On failure it hands the server message to the activity.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class AnswerQuestionAskModelCallback implements NetHelper.NetResponseCallback {
	final AnswerQuestion activity;
	AnswerQuestionAskModelCallback(AnswerQuestion answerQuestion) {
		this.activity = answerQuestion;
	}

	@Override
	public <RESP> void onResponse(RESP response) {
		Respond.GetAskModelRespond resp = (Respond.GetAskModelRespond) response;

		if (resp.success == 1) {
			activity.question = resp.getAskModel();
			// A successful reply that still carries no question ends the screen, after dismissing
			// the loading dialog.
			if (activity.question == null) {
				DialogUtil.dismissDialog(activity.loadingDialog);
				DialogUtil.showToast("获取问题详情失败～");
				activity.finish();
				return;
			}

			// Ownership compares the question's AskUserID with the signed-in user's ID in
			// AppCache.
			activity.isOwner = activity.question.AskUserID == AppCache.user.ID;
			activity.updateTitle();
			activity.adapter.notifyDataSetChanged();

			// 加载答案
			activity.loadAnswers();

		} else {
			activity.showLoadError(resp.message);
		}
	}
}
