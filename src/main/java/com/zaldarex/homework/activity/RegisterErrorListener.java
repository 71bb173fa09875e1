/*
 * A network error during account registration dismisses the loading dialog, shows a failure toast
 * and closes the Register screen.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class RegisterErrorListener implements NetHelper.NetErrorCallback {
	final Register activity;

	RegisterErrorListener(Register register) {
		this.activity = register;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.dismissDialog(activity.loadingDialog);
		DialogUtil.showToast("注册失败！");
		activity.finish();
	}
}
