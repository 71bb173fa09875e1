package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

/**
 * Code request failed: stops the countdown and posts what=1 with the error text.
 */
class CodeErrorCallback implements NetHelper.NetErrorCallback {
	final MobileVerrification activity;

	CodeErrorCallback(MobileVerrification mobileVerrification) {
		this.activity = mobileVerrification;
	}

	@Override
	public <CMD> void onError(CMD cmd, String message) {
		if (activity.countDownTask != null) {
			activity.countDownTask.setRunning(false);
		}
		HandlerUtil.postMessage(1, message, activity);
	}
}
