/*
 * On a failed check request, posts message 1 to MobileVerrification with the error text after a
 * failure prefix, the same message id that a refused check and a failed code request use.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class VerifyErrorCallback implements NetHelper.NetErrorCallback {
	final MobileVerrification activity;

	VerifyErrorCallback(MobileVerrification mobileVerrification) {
		this.activity = mobileVerrification;
	}

	@Override
	public <CMD> void onError(CMD cmd, String message) {
		HandlerUtil.postMessage(1, "验证失败，" + message, activity);
	}
}
