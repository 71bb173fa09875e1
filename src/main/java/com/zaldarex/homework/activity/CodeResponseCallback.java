/*
 * Hands the code request's reply to MobileVerrification unread: unlike the verify and password
 * callbacks it checks no success flag, so the activity's handler for message 0 must judge the
 * reply itself.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

/**
 * Code request reply: what=0 carries it to MobileVerrification.
 */
class CodeResponseCallback implements NetHelper.NetResponseCallback {
	final MobileVerrification activity;

	CodeResponseCallback(MobileVerrification mobileVerrification) {
		this.activity = mobileVerrification;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		HandlerUtil.postMessage(0, resp, activity);
	}
}
