/*
 * On a failed verification-code request it shows a toast and, if Register has created a countdown
 * task, sets that task to not running.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class GetCodeErrorListener implements NetHelper.NetErrorCallback {
	final Register activity;

	GetCodeErrorListener(Register register) {
		this.activity = register;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.showToast("获取验证码失败，请稍后再试");
		if (activity.countdownTask != null) {
			activity.countdownTask.setRunning(false);
		}
	}
}
