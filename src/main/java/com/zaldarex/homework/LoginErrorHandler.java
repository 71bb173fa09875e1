/*
 * Reports any failed auto-login request with a fixed toast; the command and error text are not
 * shown.
 */
package com.zaldarex.homework;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class LoginErrorHandler implements NetHelper.NetErrorCallback {

	final AutoLoginThread thread;

	LoginErrorHandler(AutoLoginThread thread) {
		this.thread = thread;
	}

	@Override
	public <CMD> void onError(CMD cmd, String error) {
		DialogUtil.showToast("登录失败，服务器未响应");
	}
}
