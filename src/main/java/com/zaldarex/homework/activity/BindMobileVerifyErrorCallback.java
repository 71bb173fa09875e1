/*
 * On a failed verify request, posts message 3 to BindMobile with the error text prefixed by a
 * "verification failed" phrase.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class BindMobileVerifyErrorCallback implements NetHelper.NetErrorCallback {
	final BindMobile bindMobile;
	
	BindMobileVerifyErrorCallback(BindMobile bindMobile)
	{
		this.bindMobile = bindMobile;
	}
	
	@Override
	public <CMD> void onError( CMD cmd, String message )
	{
		HandlerUtil.postMessage( 3, "验证失败，" + message, bindMobile );
	}
}
