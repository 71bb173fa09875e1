/*
 * Handles the server's reply to adding an answer. On success it appends the returned answer to the
 * owner's list and refreshes the adapter; otherwise it shows the server's message as a toast.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.DialogUtil;

class AddAnswerResponseCallback implements NetHelper.NetResponseCallback {

	final AnswerQuestion owner;

	AddAnswerResponseCallback(final AnswerQuestion owner) {
		this.owner = owner;
	}

	@Override
	public <RESP> void onResponse(RESP msg) {
		// The cast throws ClassCastException if msg is any other response type.
		Respond.AddAnswerRespond respond = (Respond.AddAnswerRespond) msg;
		if (respond.success == 1) {
			Struct.Answer answer = respond.getAnswer();
			owner.answers.add(answer);
			owner.adapter.notifyDataSetChanged();
		} else {
			DialogUtil.showToast(respond.message);
		}
	}

}
