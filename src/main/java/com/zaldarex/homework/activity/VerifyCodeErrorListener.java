/*
 * A failed code-verification request dismisses the Register loading dialog and shows a toast;
 * unlike a registration error, the form stays open.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class VerifyCodeErrorListener implements NetHelper.NetErrorCallback {
	final Register activity;

	VerifyCodeErrorListener(Register register) {
		this.activity = register;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.dismissDialog(activity.loadingDialog);
		DialogUtil.showToast("验证失败，服务器未响应");
	}
}
