/*
 * On a failed sign-in request, clears EverydaySign's signing flag and shows a "sign-in failed"
 * toast; the screen stays open.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class EverydaySignErrorCallback implements NetHelper.NetErrorCallback {
	
	final EverydaySign sign;

	EverydaySignErrorCallback(EverydaySign sign)
	{
		this.sign = sign;
	}
	
	@Override
	public <CMD> void onError( CMD cmd, String message )
	{
		sign.signing = false;
		DialogUtil.showToast( "签到失败~" );
	}
}
