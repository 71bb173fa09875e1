/*
 * Sorts ModifyPassword's save reply by its success flag into one of two handler messages for the
 * activity.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.HandlerUtil;

/**
 * success 1 posts message 1 to ModifyPassword; otherwise message 0 carries the server's text.
 */
class PasswordResponseCallback implements NetHelper.NetResponseCallback {
	final ModifyPassword activity;

	PasswordResponseCallback(ModifyPassword modifyPassword) {
		this.activity = modifyPassword;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		// The cast needs the request to have asked NetHelper for a Respond.BaseRespond reply or a
		// subclass; any other reply type throws ClassCastException here.
		Respond.BaseRespond respond = (Respond.BaseRespond) resp;
		if (respond.success == 1) {
			HandlerUtil.postEmptyMessage(1, activity);
		} else {
			HandlerUtil.postMessage(0, respond.message, activity);
		}
	}
}
