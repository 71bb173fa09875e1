/*
 * Stores the fetched question on the answer screen and then starts loading its answers, so the two
 * requests run in a chain.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class AskModelResponseCallback implements NetHelper.NetResponseCallback{

	final AnswerQuestion owner;
	
	AskModelResponseCallback(final AnswerQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public <RESP> void onResponse(RESP msg) {
		Respond.GetAskModelRespond respond = (Respond.GetAskModelRespond)msg;
		if ( respond.success == 1 ){
			owner.question = respond.getAskModel();
			// A success flag with no question object still fails: the screen closes instead of
			// showing an empty detail.
			if ( owner.question == null ){
				DialogUtil.dismissDialog(owner.loadingDialog);
				DialogUtil.showToast("获取问题详情失败～");
				owner.finish();
				return;
			}
			owner.adapter.notifyDataSetChanged();
			// Answers are requested only after the question has arrived.
			owner.loadAnswers();
		} else {
			owner.showLoadError(respond.message);
		}
	}
	
}
