/*
 * Sorts a BindMobile server reply into one of two messages for the screen. When success equals 1
 * it posts code 2 with no payload; otherwise it posts code 3 with the server's message.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.HandlerUtil;

class BindMobileResponseCallback implements NetHelper.NetResponseCallback {
	final BindMobile bindMobile;
	
	BindMobileResponseCallback(BindMobile bindMobile)
	{
		this.bindMobile = bindMobile;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse( RESP resp )
	{
		// Only BaseRespond fields are read, so any reply subclass passes through this cast.
		Respond.BaseRespond bindMobileRespond = (Respond.BaseRespond)resp;
		
		if( bindMobileRespond.success == 1 )
		{
			HandlerUtil.postEmptyMessage( 2, bindMobile );
		}
		else
		{
			HandlerUtil.postMessage( 3, bindMobileRespond.message, bindMobile );
		}
	}
}
