/*
 * Ends a daily sign-in request. It clears the signing flag, shows either a success text or the
 * server's message, and closes the EverydaySign screen in both cases.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class EverydaySignResponseCallback implements NetHelper.NetResponseCallback {
	
	final EverydaySign sign;

	EverydaySignResponseCallback(EverydaySign sign)
	{
		this.sign = sign;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		// Cleared before the reply is read, so the flag resets whatever the reply says.
		sign.signing = false;
		Respond.BaseRespond signRespond = (Respond.BaseRespond)resp;
		if( signRespond.success == 1 )
		{
			DialogUtil.showToast( "签到成功" );
			sign.finish();
		}
		else
		{
			DialogUtil.showToast( signRespond.message );
			sign.finish();
		}
	}
}
