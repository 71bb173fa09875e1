/*
 * Handles the reply to a request made from the answer adapter. On success it opens MyQuestions and
 * finishes the current activity; on failure it toasts the server's message.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class ExitResponseCallback implements NetHelper.NetResponseCallback {

	final AnswerQuestion.AnswerAdapter owner;

	ExitResponseCallback(final AnswerQuestion.AnswerAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public <RESP> void onResponse(RESP msg) {
		Respond.BaseRespond respond = (Respond.BaseRespond)msg;
		
		if ( respond.success == 1 ){
			Intent intent = new Intent(owner.activity, MyQuestions.class);
			owner.activity.startActivity(intent);
			// Finishing after starting MyQuestions removes the current screen from the back stack,
			// so pressing back does not return to it.
			owner.activity.finish();
		} else {
			DialogUtil.showToast(respond.message);
		}
	}

}
