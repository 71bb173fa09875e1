/*
 * Handles a failed BindMobile network request by stopping the screen's code timer and posting the
 * error text to the screen as message 0.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class BindMobileErrorCallback implements NetHelper.NetErrorCallback {
	final BindMobile bindMobile;
	
	BindMobileErrorCallback(BindMobile bindMobile)
	{
		this.bindMobile = bindMobile;
	}
	
	@Override
	public <CMD> void onError( CMD cmd, String message )
	{
		// codeTimer can be null here, so the timer is stopped only when it is set.
		if( bindMobile.codeTimer != null ) bindMobile.codeTimer.setRunning( false );
		HandlerUtil.postMessage( 0, message, bindMobile );
	}
}
