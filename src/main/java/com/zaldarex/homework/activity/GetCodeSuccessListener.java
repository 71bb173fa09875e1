/*
 * Shows the server message for every verification-code reply; only a reply whose success is not 1
 * also stops the Register countdown, so a sent code leaves it running.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class GetCodeSuccessListener implements NetHelper.NetResponseCallback {
	final Register activity;

	GetCodeSuccessListener(Register register) {
		this.activity = register;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.BaseRespond respond = (Respond.BaseRespond) resp;
		DialogUtil.showToast(respond.message);
		if (respond.success != 1 && activity.countdownTask != null) {
			activity.countdownTask.setRunning(false);
		}
	}
}
