/*
 * Handles the auto-login reply. When success equals 1 it stores the user and yuDian in AppCache;
 * any other value leaves the earlier session as it was. In both cases it shows the server message
 * as a toast.
 */
package com.zaldarex.homework;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class LoginResponseHandler implements NetHelper.NetResponseCallback {

	final AutoLoginThread loginThread;

	LoginResponseHandler(AutoLoginThread loginThread) {
		this.loginThread = loginThread;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.LoginRespond loginRespond = (Respond.LoginRespond) resp;
		if (loginRespond.success == 1) {
			AppCache.user = loginRespond.getUser();
			AppCache.yuDian = loginRespond.getYuDian();
		}
		DialogUtil.showToast(loginRespond.message);
	}
}
