/*
 * Turns the bind-mobile reply into a handler message for the BindMobile screen: what 1 on success,
 * or what 0 carrying the server's message text on failure.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper.NetResponseCallback;
import com.zaldarex.homework.net.Respond.BaseRespond;
import com.zaldarex.homework.util.HandlerUtil;

class BindMobileCallback implements NetResponseCallback {

	final BindMobile bindMobile;
	
	BindMobileCallback(BindMobile bindMobile) {
		this.bindMobile = bindMobile;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		BaseRespond respond = (BaseRespond) resp;
		if (respond.success == 1) {
            HandlerUtil.postEmptyMessage(1, bindMobile);
        } else {
            // On failure the code timer is told to stop running first, but only if one was
            // created.
            if (bindMobile.codeTimer != null) {
                bindMobile.codeTimer.setRunning(false);
            }
            HandlerUtil.postMessage(0, respond.message, bindMobile);
        }
	}
}
