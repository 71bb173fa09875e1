/*
 * Receives the GetUserInfo reply for CenterFrame. When success equals 1 it stores the detail
 * record in AppCache.userInfo and repaints the frame; any other reply is ignored.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

class CenterFrameUserInfoCallback implements NetHelper.NetResponseCallback {
	
	final CenterFrame frame;
	
	CenterFrameUserInfoCallback(CenterFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.GetUserInfoRespond infoRespond = (Respond.GetUserInfoRespond)resp;
		if( infoRespond.success == 1 )
		{
			AppCache.userInfo = infoRespond.getUserInfo();
			frame.refreshUserInfo();
		}
	}
}
