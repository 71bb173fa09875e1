/*
 * Handles the reply to submitting a question. It re-enables the submit button, then passes a
 * successful reply to onSubmitAskResult or toasts the failure message.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class SubmitAskResponseCallback implements NetHelper.NetResponseCallback{

	final AskQuestion owner;
	
	SubmitAskResponseCallback(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public <RESP> void onResponse(RESP resp) {
		// Re-enabled before the result is checked, so the user can submit again after either
		// outcome.
		owner.submitButton.setEnabled(true);
		Respond.SubmitAskRespond respond = (Respond.SubmitAskRespond)resp;
		if ( respond.success == 1 ){
			 owner.onSubmitAskResult(respond);
		} else {
			DialogUtil.showToast(respond.message);
		}
	}
	
}
