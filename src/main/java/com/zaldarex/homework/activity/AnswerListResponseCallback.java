/*
 * Replaces the answer screen's list with the answers the server returned, then redraws the list.
 * It also closes the loading dialog and ends the pull-to-refresh state. On failure it hands the
 * message to showLoadError.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class AnswerListResponseCallback implements NetHelper.NetResponseCallback{
	
	final AnswerQuestion owner;
	AnswerListResponseCallback(final AnswerQuestion owner){
		this.owner = owner;
	}

	@Override
	public <RESP> void onResponse(RESP msg) {
		Respond.GetAnswerListByAskidRespond respond = (Respond.GetAnswerListByAskidRespond)msg;
		if (respond.success == 1 ){
			// Clearing before addAll replaces the list instead of appending, so a repeated refresh
			// never duplicates answers.
			owner.answers.clear();
			owner.answers.addAll(respond.getAnswers());
			owner.adapter.notifyDataSetChanged();
			DialogUtil.dismissDialog(owner.loadingDialog);
			owner.listView.onRefreshComplete();
		} else {
			owner.showLoadError(respond.message);
		}
	}
	
}
