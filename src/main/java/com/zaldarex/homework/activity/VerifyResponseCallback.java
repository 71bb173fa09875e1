package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.HandlerUtil;

/**
 * Check reply: success posts what=2 with the reply, a refusal what=1 with the server's message.
 */
class VerifyResponseCallback implements NetHelper.NetResponseCallback {
	final MobileVerrification activity;

	VerifyResponseCallback(MobileVerrification mobileVerrification) {
		this.activity = mobileVerrification;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.FindPassWordcheckcodeRespond respond = (Respond.FindPassWordcheckcodeRespond) resp;
		if (respond.success == 1) {
			HandlerUtil.postMessage(2, respond, activity);
		} else {
			HandlerUtil.postMessage(1, respond.message, activity);
		}
	}
}
