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
		Respond.LoginRespond testRespond = (Respond.LoginRespond) resp;
		if (testRespond.success == 1) {
			AppCache.user = testRespond.getUser();
			AppCache.yuDian = testRespond.getYuDian();
		}
		DialogUtil.showToast(testRespond.message);
	}
}
